/*
 * Collects per-session HDX traffic measures from a flow analyzer bound to the target host's IP and
 * reports one measure set per user session. Each computeMeasures call rereads the ICA flag
 * exclusions, runs the analyzer, and walks the items grouped by GUID and connection id, keying all
 * state on "guid~connectionId". The username, details and measure tables persist across calls, so
 * a session keeps reporting until it is marked terminated. freeTest rebuilds the per-call lists.
 * updateUsers and findAndRemoveTerminatedUsers prune the tables before uploadMeasures sends the
 * rest.
 */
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
import java.util.List;
import java.util.StringTokenizer;

public class AFHDXActDsktpTest extends GenericTest {

	String eGAgentInstallDir = EgInstallInfo.getInstallDir();
	String eg_testsFile = eGAgentInstallDir + "/agent/config/eg_tests.ini";
	/**
	 * Formats the file's last-modified time to whole seconds; readAgentFile compares these strings
	 * to detect a change.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	/**
	 * Null until the first read, so the first call always parses the file.
	 */
	String previousModifiedTime = null;

	FlowAnalyzer flowAnalyzer;
	Util util;
	SimpleGroupAggregator GuidConnectionId_Aggregator;
	

	String fieldSep = "~!~";
	private String deviceIP;
	/**
	 * Test period in seconds, used as the divisor when turning bytes into bandwidth.
	 */
	private int testFrequency = (int) measurePeriod/1000;
	/**
	 * Equals 8/1024: multiplying a byte count by it gives kilobits of 1024 bits.
	 */
	private double bytesToKbits = 0.0078125D;
	/**
	 * Converts bytes to kilobytes at 1000 bytes each.
	 */
	private double bytesToKbytes = 0.001D;
	/**
	 * Maps each key to the last 14-value measure list built for it; persists across calls.
	 */
	private Hashtable guidMeasuresMapping = new Hashtable();

	/**
	 * Maps each key to the "username > guid" label that measures are uploaded under. A key's
	 * presence here is what makes a session known.
	 */
	private Hashtable guidUsernameMapping = new Hashtable();
	/**
	 * Keys to drop before upload. Repeats are harmless because each removal is idempotent.
	 */
	private ArrayList<String> terminatedUsers = new ArrayList();
	/**
	 * Per-call map from the "username > guid" label to that session's details row.
	 */
	public Hashtable<String, String> status_dd = new Hashtable();
	/**
	 * Keys seen in this call's aggregate list; updateUsers treats absent known keys as ended.
	 */
	ArrayList<String> currentActiveGuids = new ArrayList();

	/**
	 * Maps each key to a ten-field row: username, server, guid, connection id, source,
	 * destination, setup time, duration in minutes ("-" until first computed), client version and
	 * domain.
	 */
	private Hashtable<String, String> guidUserDetailsTable = new Hashtable();
	/**
	 * ICA flag values whose sessions are skipped. Key and value hold the same number, so
	 * containsValue works as a membership test.
	 */
	private Hashtable<Long, Long> icaFlags = new Hashtable();

	/**
	 * Rebuilds icaFlags only when the formatted modification time changes; a missing file leaves
	 * the earlier flags in place. Only the first line under HDXAPPFLOW_ICAFLAGS counts, and it
	 * must start with "icaFlags". The text after the first "=" is split on commas, so "icaFlags=3,
	 * 7" yields {3, 7}.
	 */
	public void readAgentFile() {
		File f = new File(eg_testsFile);
		if (f.exists()) {
			String currentModifiedTime = this.sdf.format(Long.valueOf(f
					.lastModified()));

			if ((this.previousModifiedTime == null)
					|| (!currentModifiedTime.equals(this.previousModifiedTime))) {
				// Emptied before parsing, so a changed file without a usable line removes all
				// earlier exclusions.
				icaFlags = new Hashtable();
				previousModifiedTime = currentModifiedTime;

				IniFile reader = new IniFile(eg_testsFile);
				String[] confLines = reader.getLinesUnderSubject("HDXAPPFLOW_ICAFLAGS");

				if ((confLines != null) && (confLines.length > 0)) {
					if ((confLines[0] == null) || (confLines[0].trim().length() <= 0) || (confLines[0].startsWith(";")) || (!confLines[0].startsWith("icaFlags"))) {
						// no usable icaFlags line
					} else {
						String[] icaFlagsArr = confLines[0].trim().split("=");
						// The new time is already stored, so a line without "=" leaves icaFlags
						// empty until the file changes again.
						if ((icaFlagsArr == null) || (icaFlagsArr.length < 2)) {
							return;
						}

						String icaFlagsconfig = icaFlagsArr[1].trim();

						String[] icaFlagKeys = icaFlagsconfig.split(",");
						if ((icaFlagKeys != null) && (icaFlagKeys.length > 0)) {
							for (String key : icaFlagKeys) {
								icaFlags.put(Long.parseLong(key.trim()), Long.parseLong(key.trim()));
							}
						}
					}
				}
				return;
			}

		} else {
			System.err.println("File Missing: " + f);
		}
	}

	public AFHDXActDsktpTest(String[] args) {
		super(args);
		this.needAgentlessDD = true;
		setMeasureCount(this.measureCount);

		this.isNewDynamicInfoTest = true;

		fixedTestPeriod = true;

		util = new Util();
		InetAddress inetAddr = null;

		try {
			 inetAddr = InetAddress.getByName(targetHost);

			// InetAddress.toString gives "host/address"; the part after the slash becomes
			// deviceIP, which selects the analyzer instance.
			this.deviceIP = inetAddr.toString().substring( 
					inetAddr.toString().indexOf("/") + 1);

		} catch (UnknownHostException ue) {
			System.err.println("unknown host '" + targetHost);
		}

		flowAnalyzer = FlowAnalyzer.getInstance(deviceIP, ComponentType.HDX_APPFLOW);
		
		flowAnalyzer.setFrequency(testFrequency);

		// The aggregation enabled here supplies the grouped items that computeMeasures reads each
		// call.
		GuidConnectionId_Aggregator = (SimpleGroupAggregator) flowAnalyzer
				.enableAggregationTask(AggregationType.HDX_GUID_CONNECTIONID_MATRIX);

	}

	/**
	 * Exclusions are read before analyze so they apply to this cycle. freeTest resets the per-call
	 * lists before the loop fills them. An exception in the loop skips updateUsers and the upload
	 * for the whole cycle.
	 */
	@Override
	public void computeMeasures(Hashtable contextData) {

		readAgentFile();
		flowAnalyzer.analyze();

		freeTest();
	

		if (GuidConnectionId_Aggregator != null) {
			try {
				List<AggregateItem> itemsGroupedByGuidConnId = GuidConnectionId_Aggregator.getOriginalList();

				if ((itemsGroupedByGuidConnId != null)
						&& (itemsGroupedByGuidConnId.size() > 0)) {

					util.readInifile("TIME_ZONE");
					for (AggregateItem hdxHdrUpdate : itemsGroupedByGuidConnId) {

						// Clears the previous item's values before this item fills them.
						init();

						guid = util.structure(hdxHdrUpdate
								.getGroupByElements()[1].toString());
						connectionId = hdxHdrUpdate.getGroupByElements()[2]
								.toString();

						
						// Forms the shared key, e.g. "G~5". It is recorded as active even if the
						// flag check below then skips the item.
						String guidconnection = guid + "~" + connectionId;
						this.currentActiveGuids.add(guidconnection);

						// HDX datapack fileds:
						String username = hdxHdrUpdate.getnetscalerICAUserName()
								.trim();
						srcAddress = hdxHdrUpdate.getSourceIPv4Address();
						dstAddress = hdxHdrUpdate
								.getDestinationIPv4Address();
						clientVersion = hdxHdrUpdate
								.getNetscalerIcaClientVersion();
						domain = hdxHdrUpdate.getNetscalerIcaDomainName();
						long icaFlagValue = hdxHdrUpdate
								.getNetscalerIcaFlags();
						long sessionStartTime = hdxHdrUpdate
								.getNetscalerIcaSessionSetupTime();

						// Only items carrying a username register or refresh a session; items with
						// "-" still update measures for a key registered earlier.
						if (!username.equals("-")) {
							// checks excluded users
							if (icaFlags.containsValue(icaFlagValue)) {
								// An excluded item is neither registered nor measured.
								continue;
							}
							String servername = hdxHdrUpdate
									.getNetscalerServerName();
							String localguidconnection = username
									+ " > " + this.guid;
							this.guidUsernameMapping.put(
									guidconnection, localguidconnection);
							this.guidUserDetailsTable
									.put(guidconnection,
											username
													+ this.fieldSep
													+ servername
													+ this.fieldSep
													+ guid
													+ this.fieldSep
													+ connectionId
													+ this.fieldSep
													+ srcAddress
													+ this.fieldSep
													+ dstAddress
													+ this.fieldSep
													+ util
															.convertTimestampToDatetime(sessionStartTime)
													+ this.fieldSep
													+ "-"
													+ this.fieldSep
													+ clientVersion
													+ this.fieldSep
													+ domain);
						}

						/*
						 * COLLECT MEASURES FOR KNOWN USERS
						 */

						if (this.guidUsernameMapping
								.containsKey(guidconnection)) {
							// Totals are divided by the item's update-record count and rounded.
							// For example, an ICA RTT total of 450 over 3 records gives 150. A
							// zero count marks the key terminated and leaves these values at zero.
							String localguidconnection = (String) this.guidUsernameMapping
									.get(guidconnection);
							double totalGuidConnRecords = hdxHdrUpdate
									.getNoOfNWUpdateRecords();
							if (totalGuidConnRecords != 0.0D) {

								RTT = Math.round(hdxHdrUpdate
										.getNetscalerIcaRTT()
										/ totalGuidConnRecords);
								clientRTT = Math
										.round(hdxHdrUpdate
												.getNetscalerClientsideRTT()
												/ totalGuidConnRecords);
								serverRTT = Math
										.round(hdxHdrUpdate
												.getNetscalerServersideRTT()
												/ totalGuidConnRecords);
								hostDelay = Math
										.round(hdxHdrUpdate
												.getNetscalerHostDelay()
												/ totalGuidConnRecords);
								clientDelay = Math
										.round(hdxHdrUpdate
												.getNetscalerClientsideDelay()
												/ totalGuidConnRecords);
								serverDelay = Math
										.round(hdxHdrUpdate
												.getNetscalerServersideDelay()
												/ totalGuidConnRecords);
							} else {
								this.terminatedUsers
										.add(guidconnection);
							}
							// A zero client type leaves IcaClientType as it was, since init does
							// not reset it.
							if (hdxHdrUpdate.getNetscalerIcaClientType() != 0)
								this.IcaClientType = hdxHdrUpdate
										.getNetscalerIcaClientType();

							this.csPacketRetransmit = hdxHdrUpdate
									.getNetscalerClientsidePacketsRetransmit();
							this.ssPacketRetransmit = hdxHdrUpdate
									.getNetscalerServersidePacketsRetransmit();
							this.ACRcount = hdxHdrUpdate
									.getNetscalerNsicaACRCount();
							this.sessionStatus = hdxHdrUpdate
									.getNetscalerNsicaSessionStatus();
							this.reconnectCount = hdxHdrUpdate
									.getNetscalerNsicaReconnectCount();

							this.bytesPerInterval = (hdxHdrUpdate
									.getNetscalerClientsideRXBytes() + hdxHdrUpdate
									.getNetscalerServersideRXBytes());

							// Example: 128000 bytes in a 300-second period is 1000 kbit / 300 =
							// 3.333, stored as 3.33 after rounding to two decimals.
							this.bandwidthPerInterval = (Math
									.round(this.bytesPerInterval
											* this.bytesToKbits
											/ this.testFrequency * 100.0D) / 100.0D);

							String guidusertableinfo = (String) this.guidUserDetailsTable
									.get(guidconnection);
							// StringTokenizer treats "~!~" as the characters '~' and '!' and drops
							// empty tokens. Fields must therefore be non-empty and free of both
							// characters for the count of ten to hold.
							StringTokenizer st = new StringTokenizer(
									guidusertableinfo, this.fieldSep);
							if (st.countTokens() >= 10) {
								String usrname = st.nextToken();
								String sname = st.nextToken();
								String tempguid = st.nextToken();
								String tempConnId = st.nextToken();
								String tempSrcAddr = st.nextToken();
								String tempDstAddr = st.nextToken();
								String sessionSetUpDate = st.nextToken();
								String durationInMins = st.nextToken();
								String tempClientVersion = st.nextToken();
								String tempDomain = st.nextToken();
								// calculate DURATION as current time -
								// sessionStartTime
								long currenttime = System
										.currentTimeMillis();
								long sessionStartDatetoTimestamp = util
										.convertDatetimeToTimestamp(sessionSetUpDate);
								// Whole minutes since setup; a session set up 90 minutes ago gives
								// 5400000 / 60000 = 90. The result replaces the duration field on
								// each call.
								Long Duration = ((currenttime - sessionStartDatetoTimestamp) / 60000L);
								StringBuilder guidDetailsUpdate = new StringBuilder();
								guidDetailsUpdate.append(usrname)
										.append(this.fieldSep)
										.append(sname)
										.append(this.fieldSep)
										.append(tempguid)
										.append(this.fieldSep)
										.append(tempConnId)
										.append(this.fieldSep)
										.append(tempSrcAddr)
										.append(this.fieldSep)
										.append(tempDstAddr)
										.append(this.fieldSep)
										.append(sessionSetUpDate)
										.append(this.fieldSep)
										.append(Duration)
										.append(this.fieldSep)
										.append(tempClientVersion)
										.append(this.fieldSep)
										.append(tempDomain);
								guidusertableinfo = guidDetailsUpdate
										.toString();
								this.guidUserDetailsTable.put(
										guidconnection, guidusertableinfo);
							}
							// Stores the refreshed row, or the stored row unchanged when fewer
							// than ten tokens were found.
							this.status_dd.put(localguidconnection,
									guidusertableinfo);

							// Order: kilobytes, bandwidth, RTT, client RTT, server RTT, client and
							// server retransmits, ACR count, reconnect count, client type, host
							// delay, session status, client delay, server delay.
							ArrayList measures = new ArrayList();

							measures.add(Double
									.valueOf(this.bytesPerInterval
											* this.bytesToKbytes));
							measures.add(Double
									.valueOf(this.bandwidthPerInterval));
							measures.add(Double.valueOf(this.RTT));
							measures.add(Double.valueOf(this.clientRTT));
							measures.add(Double.valueOf(this.serverRTT));
							measures.add(Double
									.valueOf(this.csPacketRetransmit));
							measures.add(Double
									.valueOf(this.ssPacketRetransmit));
							measures.add(Double.valueOf(this.ACRcount));
							measures.add(Double
									.valueOf(this.reconnectCount));
							measures.add(Double
									.valueOf(this.IcaClientType));
							measures.add(Double.valueOf(this.hostDelay));
							measures.add(Double
									.valueOf(this.sessionStatus));
							measures.add(Double.valueOf(this.clientDelay));
							measures.add(Double.valueOf(this.serverDelay));

							guidMeasuresMapping
									.put(guidconnection, measures);

							// A set end time or a session status of 1002 marks the key terminated,
							// so these measures are removed before the upload in this same call.
							if (hdxHdrUpdate
									.getNetscalerIcaSessionEndTime() > 0L)
								this.terminatedUsers
										.add(guidconnection);
							else if (this.sessionStatus == 1002.0D) {
								this.terminatedUsers
										.add(guidconnection);
							}
						}
					}

				} else {
					sop("itemsGroupedByGuidConnId is null,no data coming");
				}

				// Must run before uploadMeasures so that sessions missing from this call are
				// pruned first.
				updateUsers();

				uploadMeasures();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else
			sop("GuidConnectionId_Aggregator is null,exit");
	}

	// mark users that are no longer active as terminated; clear all
	// state when no guids are active
	private void updateUsers() {
		// Marks every known key absent from this call's items as terminated. When the call saw no
		// items at all, clear wipes every table, including the persistent ones.
		try {
			if ((this.guidUsernameMapping != null)
					&& (this.guidUsernameMapping.size() > 0)) {

				if ((this.currentActiveGuids != null)
						&& (this.currentActiveGuids.size() > 0)) {
					Enumeration en = this.guidUsernameMapping.keys();
					while (en.hasMoreElements()) {
						String guidconnection = (String) en.nextElement();
						if (!this.currentActiveGuids.contains(guidconnection)) {
							this.terminatedUsers.add(guidconnection);
						}
					}
				} else {
					clear();
				}
			}

		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	// upload the measures if guid is present in guidMeasures
	private void uploadMeasures() {
		// Pruning comes first, so a session ending in this call is not reported. The remaining
		// keys upload under their label, and a key without a label is skipped.
		findAndRemoveTerminatedUsers();

		if ((this.guidMeasuresMapping != null)
				&& (this.guidMeasuresMapping.size() > 0)) {

			Enumeration en = this.guidMeasuresMapping.keys();

			while (en.hasMoreElements()) {
				String guidconnection = (String) en.nextElement();
				ArrayList measures = (ArrayList) this.guidMeasuresMapping
						.get(guidconnection);
				String spUsername = (String) this.guidUsernameMapping
						.get(guidconnection);
				if (spUsername != null) {
					sop(spUsername + " => " + measures);

					addNewMeasure(spUsername, measures);
				}
			}
		}
	}

	// delete users and respective guids from guidUserMapping on terminated
	// condition

	private void findAndRemoveTerminatedUsers() {
		try {

			if (!this.terminatedUsers.isEmpty()) {
				for (String guidconnection : this.terminatedUsers) {

					if (this.guidUsernameMapping
							.containsKey(guidconnection)) {
						// Details are dropped only while the key is still registered; the measure
						// and username entries are removed either way.
						this.guidUserDetailsTable.remove(guidconnection);
					}
					this.guidMeasuresMapping.remove(guidconnection);
					this.guidUsernameMapping.remove(guidconnection);
				}
			}

		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Resets the per-item measures and identity fields; IcaClientType is left untouched.
	 */
	private void init() {
		this.bandwidthPerInterval = 0.0D;
		this.sessionStatus = 0.0D;
		this.bytesPerInterval = 0.0D;
		this.RTT = 0.0D;
		this.clientRTT = 0.0D;
		this.serverRTT = 0.0D;
		this.hostDelay = 0.0D;
		this.clientDelay = 0.0D;
		this.serverDelay = 0.0D;
		this.csPacketRetransmit = 0.0D;
		this.ssPacketRetransmit = 0.0D;
		this.ACRcount = 0.0D;
		this.reconnectCount = 0.0D;
		this.guid = "";
		this.connectionId = "";
		this.srcAddress = "";
		this.dstAddress = "";
		this.clientVersion = "";
		this.domain = "";
	}

	/**
	 * Resets only the per-call collections; the username, details and measure tables survive to
	 * the next call.
	 */
	@Override
	public void freeTest() {
		this.terminatedUsers = new ArrayList();
		this.currentActiveGuids = new ArrayList();
		this.status_dd = new Hashtable();
		
	}

	/**
	 * Unlike freeTest, also drops the persistent tables, so every session must register again
	 * through a named item.
	 */
	private void clear() {

		this.guidMeasuresMapping = new Hashtable();
		this.guidUsernameMapping = new Hashtable();
		this.terminatedUsers = new ArrayList();
		this.status_dd = new Hashtable();
		this.currentActiveGuids = new ArrayList();
		this.guidUserDetailsTable = new Hashtable();
	}

	/**
	 * Prints only when debug is set, with a fixed tag prefix.
	 */
	private void sop(String log) {
		if (debug) {
			System.out.println("[AFHDXActDsktpUsers]" + log);
		}
	}

	// per-item measure values
	double bandwidthPerInterval = 0.0D;
	double sessionStatus = 0.0D;
	double bytesPerInterval = 0.0D;
	double RTT = 0.0D;
	double clientRTT = 0.0D;
	double serverRTT = 0.0D;
	double hostDelay = 0.0D;
	double clientDelay = 0.0D;
	double serverDelay = 0.0D;
	double csPacketRetransmit = 0.0D;
	double ssPacketRetransmit = 0.0D;
	double ACRcount = 0.0D;
	double reconnectCount = 0.0D;
	/**
	 * Not reset by init, so it keeps the last non-zero client type across items and calls.
	 */
	double IcaClientType = 0.0D;
	String guid = "";
	String connectionId = "";
	String srcAddress = "";
	String dstAddress = "";
	String clientVersion = "";
	String domain = "";

}
