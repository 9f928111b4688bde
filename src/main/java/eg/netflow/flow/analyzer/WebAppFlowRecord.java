/*
 * A holder for the fields of one web AppFlow (HTTP transaction) record, filled in one setter call
 * at a time and carried as a FlowRecord to the code that consumes flow records. It is also the
 * class Util.getPoisonRecord instantiates for the WEB_APPFLOW component type, before setPoison
 * marks it as the end of an interval.
 */
package eg.netflow.flow.analyzer;

/**
 * A web AppFlow (HTTP transaction) record, with the fields in the order FlowFilesParser reads them.
 */
public class WebAppFlowRecord extends FlowRecord {

	/**
	 * Every field keeps Java's default (0 or null) until its setter is called. A poison record is
	 * built with new WebAppFlowRecord() and no setter calls, so all of its fields stay at these
	 * defaults.
	 */
	private long inOctets;
	/**
	 * Protocol and ports are ints. A port can be as high as 65535, which fits an int.
	 */
	private int protocol;
	private int srcPort;
	private int dstPort;
	private long netscalerTransactionId;
	private String netscalerHttpReqMethod;
	private String netscalerHttpReqUrl;
	private int netscalerHttpRspStatus;
	private String netscalerHttpReqUserAgent;
	private long netscalerHttpReqForwFB;
	private long netscalerHttpResRcvLB;
	private long netscalerRoundTripTime;
	private String netscalerAppName;
	/**
	 * The four client render and interaction times are stored as raw longs, with no conversion. A
	 * seconds-or-milliseconds rule such as Util.formatTimeStamp has to be applied by whatever
	 * reads them.
	 */
	private long netscalerHttpClientRenderEndTime;
	private long netscalerHttpClientRenderStartTime;
	private long netscalerHttpClientInteractionEndTime;
	private long netscalerHttpClientInteractionStartTime;
	private String webTemplateType;

	/**
	 * Each setter stores its argument exactly as given, with no range, null or format check. A
	 * null string therefore stays null in the record.
	 */
	public void setInOctets(long inOctets) {
		this.inOctets = inOctets;
	}

	public void setProtocol(int protocol) {
		this.protocol = protocol;
	}

	public void setSrcPort(int srcPort) {
		this.srcPort = srcPort;
	}

	public void setDstPort(int dstPort) {
		this.dstPort = dstPort;
	}

	public void setNetscalerTransactionId(long netscalerTransactionId) {
		this.netscalerTransactionId = netscalerTransactionId;
	}

	public void setNetscalerHttpReqMethod(String netscalerHttpReqMethod) {
		this.netscalerHttpReqMethod = netscalerHttpReqMethod;
	}

	public void setNetscalerHttpReqUrl(String netscalerHttpReqUrl) {
		this.netscalerHttpReqUrl = netscalerHttpReqUrl;
	}

	public void setNetscalerHttpRspStatus(int netscalerHttpRspStatus) {
		this.netscalerHttpRspStatus = netscalerHttpRspStatus;
	}

	public void setNetscalerHttpReqUserAgent(String netscalerHttpReqUserAgent) {
		this.netscalerHttpReqUserAgent = netscalerHttpReqUserAgent;
	}

	public void setNetscalerHttpReqForwFB(long netscalerHttpReqForwFB) {
		this.netscalerHttpReqForwFB = netscalerHttpReqForwFB;
	}

	public void setNetscalerHttpResRcvLB(long netscalerHttpResRcvLB) {
		this.netscalerHttpResRcvLB = netscalerHttpResRcvLB;
	}

	public void setNetscalerRoundTripTime(long netscalerRoundTripTime) {
		this.netscalerRoundTripTime = netscalerRoundTripTime;
	}

	public void setNetscalerAppName(String netscalerAppName) {
		this.netscalerAppName = netscalerAppName;
	}

	public void setNetscalerHttpClientRenderEndTime(long netscalerHttpClientRenderEndTime) {
		this.netscalerHttpClientRenderEndTime = netscalerHttpClientRenderEndTime;
	}

	public void setNetscalerHttpClientRenderStartTime(long netscalerHttpClientRenderStartTime) {
		this.netscalerHttpClientRenderStartTime = netscalerHttpClientRenderStartTime;
	}

	public void setNetscalerHttpClientInteractionEndTime(long netscalerHttpClientInteractionEndTime) {
		this.netscalerHttpClientInteractionEndTime = netscalerHttpClientInteractionEndTime;
	}

	public void setNetscalerHttpClientInteractionStartTime(long netscalerHttpClientInteractionStartTime) {
		this.netscalerHttpClientInteractionStartTime = netscalerHttpClientInteractionStartTime;
	}

	public void setWebTemplateType(String webTemplateType) {
		this.webTemplateType = webTemplateType;
	}
}
