/*
 * Builds the summary of one group. The caller creates it with the group's key values, calls add()
 * once for each record of the group, then reads the results through the getters. Each add()
 * updates three kinds of state in turn. Detail fields are replaced by any usable record value.
 * Running totals grow with every record. Two tables hold application launches and terminations,
 * keyed by session guid, connection id and application name. The tables are returned as the live
 * objects, so they keep changing with later add() calls.
 */
package eg.netflow.flow.analyzer;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * One group of an aggregation: the records of an interval that share the group-by elements. The
 * network figures (RTTs, delays, received bytes, retransmits, update record count) are summed; the
 * session details keep the last value a record gave ("-", empty and 0 give none).
 */
public class AggregateItem {

	private static final String KEY_SEP = "@!@";

	/**
	 * Stored as passed, without a copy, and handed back unchanged by getGroupByElements(); add()
	 * never compares a record with it.
	 */
	private Object[] groupByElements;

	/**
	 * Each string detail stays "-" until some record supplies a value that is not null, blank or
	 * "-".
	 */
	private String netscalerICAUserName = "-";
	private String sourceIPv4Address = "-";
	private String destinationIPv4Address = "-";
	private String netscalerIcaClientVersion = "-";
	private String netscalerIcaDomainName = "-";
	private String netscalerServerName = "-";
	/**
	 * Numeric details start at 0 and only a non-zero record value replaces them, so 0 means no
	 * record reported one.
	 */
	private long netscalerIcaFlags;
	private long netscalerIcaSessionSetupTime;
	private long netscalerIcaSessionEndTime;
	private int netscalerIcaClientType;
	private int netscalerNsicaSessionStatus;
	private int netscalerNsicaReconnectCount;
	private int netscalerNsicaACRCount;

	private long noOfNWUpdateRecords;
	private long netscalerIcaRTT;
	private long netscalerClientsideRTT;
	private long netscalerServersideRTT;
	private long netscalerHostDelay;
	private long netscalerClientsideDelay;
	private long netscalerServersideDelay;
	private long netscalerClientsideRXBytes;
	private long netscalerServersideRXBytes;
	private long netscalerClientsidePacketsRetransmit;
	private long netscalerServersidePacketsRetransmit;

	// Key guid@!@connectionId@!@appName; launches are guid@!@connectionId@!@appName@!@icaFlags@!@processId
	private Hashtable<String, ArrayList> icaApplicationNamesAndIDs = new Hashtable<String, ArrayList>();
	// Key guid@!@connectionId@!@appName, value the ICA flags of the session
	private Hashtable<String, Long> terminatedAppsDetails = new Hashtable<String, Long>();

	AggregateItem(Object[] groupByElements) {
		this.groupByElements = groupByElements;
	}

	/**
	 * add() does no grouping itself: the caller must pass only records that belong to this group.
	 */
	void add(HdxAppFlowRecord record) {
		// pick keeps the old value when the new one is unusable, so a later record without a user
		// name does not wipe one seen earlier; a usable value always replaces, so the last one
		// wins.
		netscalerICAUserName = pick(netscalerICAUserName, record.getNetscalerICAUserName());
		sourceIPv4Address = pick(sourceIPv4Address, record.getSrcAddress());
		destinationIPv4Address = pick(destinationIPv4Address, record.getDstAddress());
		netscalerIcaClientVersion = pick(netscalerIcaClientVersion, record.getNetscalerIcaClientVersion());
		netscalerIcaDomainName = pick(netscalerIcaDomainName, record.getNetscalerIcaDomainName());
		netscalerServerName = pick(netscalerServerName, record.getNetscalerServerName());
		// Zero counts as not reported: flags 5 then 0 leave 5, while 5 then 3 leave 3.
		if (record.getNetscalerIcaFlags() != 0)
			netscalerIcaFlags = record.getNetscalerIcaFlags();
		if (record.getNetscalerIcaSessionSetupTime() != 0)
			netscalerIcaSessionSetupTime = record.getNetscalerIcaSessionSetupTime();
		if (record.getNetscalerIcaSessionEndTime() != 0)
			netscalerIcaSessionEndTime = record.getNetscalerIcaSessionEndTime();
		if (record.getNetscalerIcaClientType() != 0)
			netscalerIcaClientType = record.getNetscalerIcaClientType();
		if (record.getNetscalerNsicaSessionStatus() != 0)
			netscalerNsicaSessionStatus = record.getNetscalerNsicaSessionStatus();
		if (record.getNetscalerNsicaReconnectCount() != 0)
			netscalerNsicaReconnectCount = record.getNetscalerNsicaReconnectCount();
		if (record.getNetscalerNsicaACRCount() != 0)
			netscalerNsicaACRCount = record.getNetscalerNsicaACRCount();

		// Sums grow with every record; e.g. two records with ICA RTT 40 and 60 and update count 1
		// each leave 100 and 2.
		noOfNWUpdateRecords += record.getNoOfNetworkUpdateRecords();
		netscalerIcaRTT += record.getNetscalerIcaRTT();
		netscalerClientsideRTT += record.getNetscalerClientsideRTT();
		netscalerServersideRTT += record.getNetscalerServersideRTT();
		netscalerHostDelay += record.getNetscalerHostDelay();
		netscalerClientsideDelay += record.getNetscalerClientsideDelay();
		netscalerServersideDelay += record.getNetscalerServersideDelay();
		netscalerClientsideRXBytes += record.getNetscalerClientsideRXBytes();
		netscalerServersideRXBytes += record.getNetscalerServersideRXBytes();
		netscalerClientsidePacketsRetransmit += record.getNetscalerClientsidePacketsRetransmit();
		netscalerServersidePacketsRetransmit += record.getNetscalerServersidePacketsRetransmit();

		String appName = record.getICAApplicationName();
		// The name is trimmed only for the blank test; the key uses it untrimmed.
		if (appName != null && appName.trim().length() > 0 && !appName.equals("-")) {
			String appKey = record.getNetscalerIcaSessionGuid() + KEY_SEP + record.getConnectionId() + KEY_SEP + appName;
			// A positive termination time files the record as an end, mapping the key to its flags
			// and replacing any earlier value; the key's launch list is left in place.
			if (record.getNetscalerIcaApplicationTerminationTime() > 0) {
				terminatedAppsDetails.put(appKey, record.getNetscalerIcaFlags());
			} else {
				// A launch string adds flags and process id to the key, e.g.
				// g1@!@7@!@Notepad@!@5@!@1234.
				String launch = appKey + KEY_SEP + record.getNetscalerIcaFlags() + KEY_SEP + record.getNetscalerIcaAppProcessID();
				ArrayList launches = icaApplicationNamesAndIDs.get(appKey);
				if (launches == null) {
					launches = new ArrayList();
					icaApplicationNamesAndIDs.put(appKey, launches);
				}
				// A repeated launch with the same flags and process id is listed once; a new
				// process id adds an entry.
				if (!launches.contains(launch))
					launches.add(launch);
			}
		}
	}

	private static String pick(String current, String value) {
		if (value == null || value.trim().length() == 0 || value.trim().equals("-"))
			return current;
		return value;
	}

	public Object[] getGroupByElements() {
		return groupByElements;
	}

	public String getnetscalerICAUserName() {
		return netscalerICAUserName;
	}

	public String getSourceIPv4Address() {
		return sourceIPv4Address;
	}

	public String getDestinationIPv4Address() {
		return destinationIPv4Address;
	}

	public String getNetscalerIcaClientVersion() {
		return netscalerIcaClientVersion;
	}

	public String getNetscalerIcaDomainName() {
		return netscalerIcaDomainName;
	}

	public String getNetscalerServerName() {
		return netscalerServerName;
	}

	/**
	 * The last non-zero flags of any record, not a combination of all of them.
	 */
	public long getNetscalerIcaFlags() {
		return netscalerIcaFlags;
	}

	public long getNetscalerIcaSessionSetupTime() {
		return netscalerIcaSessionSetupTime;
	}

	public long getNetscalerIcaSessionEndTime() {
		return netscalerIcaSessionEndTime;
	}

	public int getNetscalerIcaClientType() {
		return netscalerIcaClientType;
	}

	public int getNetscalerNsicaSessionStatus() {
		return netscalerNsicaSessionStatus;
	}

	public int getNetscalerNsicaReconnectCount() {
		return netscalerNsicaReconnectCount;
	}

	public int getNetscalerNsicaACRCount() {
		return netscalerNsicaACRCount;
	}

	/**
	 * Sum of the records' update counts, not the number of add() calls.
	 */
	public long getNoOfNWUpdateRecords() {
		return noOfNWUpdateRecords;
	}

	public long getNetscalerIcaRTT() {
		return netscalerIcaRTT;
	}

	public long getNetscalerClientsideRTT() {
		return netscalerClientsideRTT;
	}

	public long getNetscalerServersideRTT() {
		return netscalerServersideRTT;
	}

	public long getNetscalerHostDelay() {
		return netscalerHostDelay;
	}

	public long getNetscalerClientsideDelay() {
		return netscalerClientsideDelay;
	}

	public long getNetscalerServersideDelay() {
		return netscalerServersideDelay;
	}

	public long getNetscalerClientsideRXBytes() {
		return netscalerClientsideRXBytes;
	}

	public long getNetscalerServersideRXBytes() {
		return netscalerServersideRXBytes;
	}

	public long getNetscalerClientsidePacketsRetransmit() {
		return netscalerClientsidePacketsRetransmit;
	}

	public long getNetscalerServersidePacketsRetransmit() {
		return netscalerServersidePacketsRetransmit;
	}

	/**
	 * The live table: later add() calls show up in it, and a caller's changes alter this group.
	 */
	public Hashtable<String, ArrayList> getICAApplicationNamesAndIDs() {
		return icaApplicationNamesAndIDs;
	}

	/**
	 * A key can be here and in the launch table at once when both kinds of record arrived.
	 */
	public Hashtable<String, Long> getTerminatedAppsDetails() {
		return terminatedAppsDetails;
	}
}
