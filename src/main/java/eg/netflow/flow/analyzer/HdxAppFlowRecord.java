/*
 * Carries one decoded HDX record as plain fields, each filled through its own setter with no
 * checks or derived values; a field never set keeps Java's default of 0 or null.
 * AggregateItem.add() later reads the record through the getters. The session guid, connection id
 * and application name build its application keys. Detail fields replace earlier values when
 * non-zero or non-blank, and the network figures are added into running sums. Each getter defined
 * here is called by AggregateItem.add(); the fields without a getter are only stored.
 */
package eg.netflow.flow.analyzer;

/**
 * An HDX (ICA) AppFlow record, with the fields in the order FlowFilesParser reads them. A record that
 * reports network figures carries noOfNetworkUpdateRecords 1, so sums over a session divided by the
 * summed count give averages.
 */
public class HdxAppFlowRecord extends FlowRecord {

	/**
	 * Set only; AggregateItem's byte totals come from the two RX byte fields.
	 */
	private long dOctets;
	private long connectionId;
	/**
	 * Left null if never set; Java string concatenation then writes it as the text "null" in
	 * AggregateItem's keys.
	 */
	private String netscalerIcaSessionGuid;
	private String icaApplicationName;
	/**
	 * AggregateItem uses this three ways: as the group's flags detail when non-zero, inside each
	 * launch string, and as the value stored for a terminated application, where 0 is stored too.
	 */
	private long netscalerIcaFlags;
	/**
	 * Like the other numeric details, 0 here leaves the group's earlier value in place.
	 */
	private long netscalerIcaSessionSetupTime;
	/**
	 * int in the record and in AggregateItem; only a non-zero value replaces the group's.
	 */
	private int netscalerIcaClientType;
	/**
	 * Copied to the group only when not null, blank or "-"; the untrimmed text is what is kept.
	 */
	private String netscalerIcaClientVersion;
	private String netscalerIcaDomainName;
	private String netscalerServerName;
	/**
	 * Last part of a launch string, so two launches of one application with different process ids
	 * give two list entries, while a repeat of the same id gives one.
	 */
	private long netscalerIcaAppProcessID;
	private long netscalerIcaApplicationTerminationTime;
	/**
	 * Startup duration, startup time and module path are stored as given, with setters only.
	 */
	private long netscalerIcaApplicationStartupDuration;
	private long netscalerIcaApplicationStartupTime;
	private String netscalerIcaAppModulePath;
	/**
	 * Added to the group's ICA RTT total, as are the clientside and serverside RTTs and the three
	 * delays below, whatever the record's update count.
	 */
	private long netscalerIcaRTT;
	/**
	 * Summed per side into the group's received-byte totals.
	 */
	private long netscalerClientsideRXBytes;
	private long netscalerServersideRXBytes;
	/**
	 * int fields, widened to long when AggregateItem adds them, so a group total can exceed the
	 * int range.
	 */
	private int netscalerClientsidePacketsRetransmit;
	private int netscalerServersidePacketsRetransmit;
	private long netscalerClientsideRTT;
	private long netscalerServersideRTT;
	/**
	 * The jitter, SRTT, zero-window, RTO and layer-7 latency fields below have setters but no
	 * getters in this class.
	 */
	private long netscalerClientsideJitter;
	private long netscalerServersideJitter;
	private long netscalerClientsideSRTT;
	private long netscalerServersideSRTT;
	private long netscalerClientsideDelay;
	private long netscalerServersideDelay;
	private long netscalerHostDelay;
	private int netscalerClientSideZeroWindowCount;
	private int netscalerServerSideZeroWindowCount;
	private int netscalerClientSideRTOCount;
	private int netscalerServerSideRTOCount;
	private long netscalerL7ClientLatency;
	private long netscalerL7ServerLatency;
	/**
	 * Copied to the group only when non-zero, so the last reported end time wins.
	 */
	private long netscalerIcaSessionEndTime;
	/**
	 * Channel ids and their byte counts sit in five fixed pairs of fields, each pair set by two
	 * separate setters.
	 */
	private int netscalerIcaChannelId1;
	private long netscalerIcaChannelId1Bytes;
	private int netscalerIcaChannelId2;
	private long netscalerIcaChannelId2Bytes;
	private int netscalerIcaChannelId3;
	private long netscalerIcaChannelId3Bytes;
	private int netscalerIcaChannelId4;
	private long netscalerIcaChannelId4Bytes;
	private int netscalerIcaChannelId5;
	private long netscalerIcaChannelId5Bytes;
	/**
	 * Status, reconnect count and ACR count each replace the group's value only when non-zero, so
	 * a later 0 does not reset them; they are not summed.
	 */
	private int netscalerNsicaSessionStatus;
	private int netscalerNsicaReconnectCount;
	private int netscalerNsicaACRCount;
	/**
	 * A null, blank or "-" value leaves the group's user name as it was.
	 */
	private String netscalerICAUserName;
	/**
	 * License figures have setters only; AggregateItem carries no license state.
	 */
	private long netscalerLicenseType;
	private long netscalerMaxLicenseCount;
	private long netscalerCurrentLicenseConsumed;
	/**
	 * Added into the group's long count of update records; e.g. records with counts 1, 0 and 1
	 * give a group count of 2 after three add() calls.
	 */
	private int noOfNetworkUpdateRecords;
	/**
	 * Update window start and end times are stored as given; no getter exposes them.
	 */
	private long netscalerIcaNetworkUpdateStartTime;
	private long netscalerIcaNetworkUpdateEndTime;
	private String hdxTemplateType;

	public void setdOctets(long dOctets) {
		this.dOctets = dOctets;
	}

	/**
	 * AggregateItem reads this only to build application keys, not to group records.
	 */
	public long getConnectionId() {
		return connectionId;
	}

	public void setConnectionId(long connectionId) {
		this.connectionId = connectionId;
	}

	public String getNetscalerIcaSessionGuid() {
		return netscalerIcaSessionGuid;
	}

	public void setNetscalerIcaSessionGuid(String netscalerIcaSessionGuid) {
		this.netscalerIcaSessionGuid = netscalerIcaSessionGuid;
	}

	/**
	 * Returns the name unchanged; AggregateItem trims only for its blank test and keys on the
	 * untrimmed name.
	 */
	public String getICAApplicationName() {
		return icaApplicationName;
	}

	/**
	 * No trimming or null check here; AggregateItem handles null, blank and "-".
	 */
	public void setICAApplicationName(String icaApplicationName) {
		this.icaApplicationName = icaApplicationName;
	}

	public long getNetscalerIcaFlags() {
		return netscalerIcaFlags;
	}

	public void setNetscalerIcaFlags(long netscalerIcaFlags) {
		this.netscalerIcaFlags = netscalerIcaFlags;
	}

	public long getNetscalerIcaSessionSetupTime() {
		return netscalerIcaSessionSetupTime;
	}

	public void setNetscalerIcaSessionSetupTime(long netscalerIcaSessionSetupTime) {
		this.netscalerIcaSessionSetupTime = netscalerIcaSessionSetupTime;
	}

	public int getNetscalerIcaClientType() {
		return netscalerIcaClientType;
	}

	public void setNetscalerIcaClientType(int netscalerIcaClientType) {
		this.netscalerIcaClientType = netscalerIcaClientType;
	}

	public String getNetscalerIcaClientVersion() {
		return netscalerIcaClientVersion;
	}

	public void setNetscalerIcaClientVersion(String netscalerIcaClientVersion) {
		this.netscalerIcaClientVersion = netscalerIcaClientVersion;
	}

	public String getNetscalerIcaDomainName() {
		return netscalerIcaDomainName;
	}

	public void setNetscalerIcaDomainName(String netscalerIcaDomainName) {
		this.netscalerIcaDomainName = netscalerIcaDomainName;
	}

	public String getNetscalerServerName() {
		return netscalerServerName;
	}

	public void setNetscalerServerName(String netscalerServerName) {
		this.netscalerServerName = netscalerServerName;
	}

	public long getNetscalerIcaAppProcessID() {
		return netscalerIcaAppProcessID;
	}

	public void setNetscalerIcaAppProcessID(long netscalerIcaAppProcessID) {
		this.netscalerIcaAppProcessID = netscalerIcaAppProcessID;
	}

	public long getNetscalerIcaApplicationTerminationTime() {
		return netscalerIcaApplicationTerminationTime;
	}

	/**
	 * Any positive value makes AggregateItem treat the record as an application end; 0 or a
	 * negative value makes it a launch.
	 */
	public void setNetscalerIcaApplicationTerminationTime(long netscalerIcaApplicationTerminationTime) {
		this.netscalerIcaApplicationTerminationTime = netscalerIcaApplicationTerminationTime;
	}

	public void setNetscalerIcaApplicationStartupDuration(long netscalerIcaApplicationStartupDuration) {
		this.netscalerIcaApplicationStartupDuration = netscalerIcaApplicationStartupDuration;
	}

	public void setNetscalerIcaApplicationStartupTime(long netscalerIcaApplicationStartupTime) {
		this.netscalerIcaApplicationStartupTime = netscalerIcaApplicationStartupTime;
	}

	public void setNetscalerIcaAppModulePath(String netscalerIcaAppModulePath) {
		this.netscalerIcaAppModulePath = netscalerIcaAppModulePath;
	}

	public long getNetscalerIcaRTT() {
		return netscalerIcaRTT;
	}

	/**
	 * No range check: a negative RTT would lower the group's total.
	 */
	public void setNetscalerIcaRTT(long netscalerIcaRTT) {
		this.netscalerIcaRTT = netscalerIcaRTT;
	}

	public long getNetscalerClientsideRXBytes() {
		return netscalerClientsideRXBytes;
	}

	public void setNetscalerClientsideRXBytes(long netscalerClientsideRXBytes) {
		this.netscalerClientsideRXBytes = netscalerClientsideRXBytes;
	}

	public long getNetscalerServersideRXBytes() {
		return netscalerServersideRXBytes;
	}

	public void setNetscalerServersideRXBytes(long netscalerServersideRXBytes) {
		this.netscalerServersideRXBytes = netscalerServersideRXBytes;
	}

	public int getNetscalerClientsidePacketsRetransmit() {
		return netscalerClientsidePacketsRetransmit;
	}

	public void setNetscalerClientsidePacketsRetransmit(int netscalerClientsidePacketsRetransmit) {
		this.netscalerClientsidePacketsRetransmit = netscalerClientsidePacketsRetransmit;
	}

	public int getNetscalerServersidePacketsRetransmit() {
		return netscalerServersidePacketsRetransmit;
	}

	public void setNetscalerServersidePacketsRetransmit(int netscalerServersidePacketsRetransmit) {
		this.netscalerServersidePacketsRetransmit = netscalerServersidePacketsRetransmit;
	}

	public long getNetscalerClientsideRTT() {
		return netscalerClientsideRTT;
	}

	public void setNetscalerClientsideRTT(long netscalerClientsideRTT) {
		this.netscalerClientsideRTT = netscalerClientsideRTT;
	}

	public long getNetscalerServersideRTT() {
		return netscalerServersideRTT;
	}

	public void setNetscalerServersideRTT(long netscalerServersideRTT) {
		this.netscalerServersideRTT = netscalerServersideRTT;
	}

	public void setNetscalerClientsideJitter(long netscalerClientsideJitter) {
		this.netscalerClientsideJitter = netscalerClientsideJitter;
	}

	public void setNetscalerServersideJitter(long netscalerServersideJitter) {
		this.netscalerServersideJitter = netscalerServersideJitter;
	}

	public void setNetscalerClientsideSRTT(long netscalerClientsideSRTT) {
		this.netscalerClientsideSRTT = netscalerClientsideSRTT;
	}

	public void setNetscalerServersideSRTT(long netscalerServersideSRTT) {
		this.netscalerServersideSRTT = netscalerServersideSRTT;
	}

	public long getNetscalerClientsideDelay() {
		return netscalerClientsideDelay;
	}

	public void setNetscalerClientsideDelay(long netscalerClientsideDelay) {
		this.netscalerClientsideDelay = netscalerClientsideDelay;
	}

	public long getNetscalerServersideDelay() {
		return netscalerServersideDelay;
	}

	public void setNetscalerServersideDelay(long netscalerServersideDelay) {
		this.netscalerServersideDelay = netscalerServersideDelay;
	}

	public long getNetscalerHostDelay() {
		return netscalerHostDelay;
	}

	public void setNetscalerHostDelay(long netscalerHostDelay) {
		this.netscalerHostDelay = netscalerHostDelay;
	}

	public void setNetscalerClientSideZeroWindowCount(int netscalerClientSideZeroWindowCount) {
		this.netscalerClientSideZeroWindowCount = netscalerClientSideZeroWindowCount;
	}

	public void setNetscalerServerSideZeroWindowCount(int netscalerServerSideZeroWindowCount) {
		this.netscalerServerSideZeroWindowCount = netscalerServerSideZeroWindowCount;
	}

	public void setNetscalerClientSideRTOCount(int netscalerClientSideRTOCount) {
		this.netscalerClientSideRTOCount = netscalerClientSideRTOCount;
	}

	public void setNetscalerServerSideRTOCount(int netscalerServerSideRTOCount) {
		this.netscalerServerSideRTOCount = netscalerServerSideRTOCount;
	}

	public void setNetscalerL7ClientLatency(long netscalerL7ClientLatency) {
		this.netscalerL7ClientLatency = netscalerL7ClientLatency;
	}

	public void setNetscalerL7ServerLatency(long netscalerL7ServerLatency) {
		this.netscalerL7ServerLatency = netscalerL7ServerLatency;
	}

	public long getNetscalerIcaSessionEndTime() {
		return netscalerIcaSessionEndTime;
	}

	public void setNetscalerIcaSessionEndTime(long netscalerIcaSessionEndTime) {
		this.netscalerIcaSessionEndTime = netscalerIcaSessionEndTime;
	}

	public void setNetscalerIcaChannelId1(int netscalerIcaChannelId1) {
		this.netscalerIcaChannelId1 = netscalerIcaChannelId1;
	}

	public void setNetscalerIcaChannelId1Bytes(long netscalerIcaChannelId1Bytes) {
		this.netscalerIcaChannelId1Bytes = netscalerIcaChannelId1Bytes;
	}

	public void setNetscalerIcaChannelId2(int netscalerIcaChannelId2) {
		this.netscalerIcaChannelId2 = netscalerIcaChannelId2;
	}

	public void setNetscalerIcaChannelId2Bytes(long netscalerIcaChannelId2Bytes) {
		this.netscalerIcaChannelId2Bytes = netscalerIcaChannelId2Bytes;
	}

	public void setNetscalerIcaChannelId3(int netscalerIcaChannelId3) {
		this.netscalerIcaChannelId3 = netscalerIcaChannelId3;
	}

	public void setNetscalerIcaChannelId3Bytes(long netscalerIcaChannelId3Bytes) {
		this.netscalerIcaChannelId3Bytes = netscalerIcaChannelId3Bytes;
	}

	public void setNetscalerIcaChannelId4(int netscalerIcaChannelId4) {
		this.netscalerIcaChannelId4 = netscalerIcaChannelId4;
	}

	public void setNetscalerIcaChannelId4Bytes(long netscalerIcaChannelId4Bytes) {
		this.netscalerIcaChannelId4Bytes = netscalerIcaChannelId4Bytes;
	}

	public void setNetscalerIcaChannelId5(int netscalerIcaChannelId5) {
		this.netscalerIcaChannelId5 = netscalerIcaChannelId5;
	}

	public void setNetscalerIcaChannelId5Bytes(long netscalerIcaChannelId5Bytes) {
		this.netscalerIcaChannelId5Bytes = netscalerIcaChannelId5Bytes;
	}

	public int getNetscalerNsicaSessionStatus() {
		return netscalerNsicaSessionStatus;
	}

	/**
	 * Stored as given; 0 is the one status value AggregateItem ignores.
	 */
	public void setNetscalerNsicaSessionStatus(int netscalerNsicaSessionStatus) {
		this.netscalerNsicaSessionStatus = netscalerNsicaSessionStatus;
	}

	public int getNetscalerNsicaReconnectCount() {
		return netscalerNsicaReconnectCount;
	}

	public void setNetscalerNsicaReconnectCount(int netscalerNsicaReconnectCount) {
		this.netscalerNsicaReconnectCount = netscalerNsicaReconnectCount;
	}

	public int getNetscalerNsicaACRCount() {
		return netscalerNsicaACRCount;
	}

	public void setNetscalerNsicaACRCount(int netscalerNsicaACRCount) {
		this.netscalerNsicaACRCount = netscalerNsicaACRCount;
	}

	public String getNetscalerICAUserName() {
		return netscalerICAUserName;
	}

	public void setNetscalerICAUserName(String netscalerICAUserName) {
		this.netscalerICAUserName = netscalerICAUserName;
	}

	public void setNetscalerLicenseType(long netscalerLicenseType) {
		this.netscalerLicenseType = netscalerLicenseType;
	}

	public void setNetscalerMaxLicenseCount(long netscalerMaxLicenseCount) {
		this.netscalerMaxLicenseCount = netscalerMaxLicenseCount;
	}

	public void setNetscalerCurrentLicenseConsumed(long netscalerCurrentLicenseConsumed) {
		this.netscalerCurrentLicenseConsumed = netscalerCurrentLicenseConsumed;
	}

	public int getNoOfNetworkUpdateRecords() {
		return noOfNetworkUpdateRecords;
	}

	/**
	 * Setting 0 keeps the record out of the group's update count, while AggregateItem still adds
	 * its RTTs, delays and byte counts.
	 */
	public void setNoOfNetworkUpdateRecords(int noOfNetworkUpdateRecords) {
		this.noOfNetworkUpdateRecords = noOfNetworkUpdateRecords;
	}

	public void setNetscalerIcaNetworkUpdateStartTime(long netscalerIcaNetworkUpdateStartTime) {
		this.netscalerIcaNetworkUpdateStartTime = netscalerIcaNetworkUpdateStartTime;
	}

	public void setNetscalerIcaNetworkUpdateEndTime(long netscalerIcaNetworkUpdateEndTime) {
		this.netscalerIcaNetworkUpdateEndTime = netscalerIcaNetworkUpdateEndTime;
	}

	/**
	 * Stores the text as given; this class has no getter for it.
	 */
	public void setHDXTemplateType(String hdxTemplateType) {
		this.hdxTemplateType = hdxTemplateType;
	}
}
