/*
 * Holds one parsed access-log entry as a mutable record with a getter and setter per field. Every
 * text field starts as "-" and every numeric field as -5, so any field the parsed line did not
 * supply keeps that placeholder. HttpAccessLogHelper.HttpLogFormat creates one per line and sets
 * only the fields whose format directives appear. Numeric fields hold values the helper has
 * already converted or scaled, not raw log text.
 */
package unnamed;

public class HttpAccessLog {

	private String remoteHost = "-";
	private String remoteUser = "-";
	private String dateTimeString = "-";
	private String protocol = "-";
	private String firstLine = "-";
	/**
	 * Response size in kilobytes: HttpLogFormat divides the %b byte count by 1024, so 2048 bytes
	 * is stored as 2.0. It stays -5 when the log shows "-".
	 */
	private double totResponseSize = -5;
	
	private double bytesReceived = -5;
	private double bytesSent = -5;
	
	/**
	 * Kept as a double because it is parsed with getDoubleValue, so 404 is stored as 404.0 and an
	 * unparsable code as -5.
	 */
	private double httpStatus = -5;
	/**
	 * Elapsed time after the helper's scaling: a %T value is multiplied by 1000 and a %D value
	 * divided by 1000. So "2" under %T gives 2000, and "4500" under %D gives 4.5. Zero or negative
	 * values are stored unscaled.
	 */
	private double timeTaken = -5;
	private String referer = "-";
	private String userAgent = "-";
	private String method = "-";
	private String serverName = "-";
	
	private String serverIPAddress = "-";
	/**
	 * Port and process id are ints filled through getIntValue, so a non-integer token leaves -5.
	 */
	private int serverPort = -5;
	private String urlPath = "-";
	private String fileName = "-";
	private int processID = -5;
	private String urlQuery = "-";
	
	private String remoteLogName = "-";

	public String getRemoteHost() {
		return remoteHost;
	}

	public void setRemoteHost(String remoteHost) {
		this.remoteHost = remoteHost;
	}

	/**
	 * Takes no argument and returns the stored remote log name (%l). The one-argument overload
	 * below sets it.
	 */
	public String setRemoteLogName() {
		return remoteLogName;
	}
	
	public void setRemoteLogName(String remoteLogName) {
		this.remoteLogName = remoteLogName;
	}
	
	
	public String getRemoteUser() {
		return remoteUser;
	}

	public void setRemoteUser(String remoteUser) {
		this.remoteUser = remoteUser;
	}

	public String getDateTimeString() {
		return dateTimeString;
	}

	public void setDateTimeString(String dateTimeString) {
		this.dateTimeString = dateTimeString;
	}

	public String getFirstLine() {
		return firstLine;
	}

	public void setFirstLine(String firstLine) {
		this.firstLine = firstLine;
	}
	
	public double getHTTPStatus() {
		return httpStatus;
	}

	public void setHTTPStatus(double httpStatus) {
		this.httpStatus = httpStatus;
	}

	public double getTotResponseSize() {
		return totResponseSize;
	}

	public void setTotResponseSize(double totResponseSize) {
		this.totResponseSize = totResponseSize;
	}
	
	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public double getTimeTaken() {
		return timeTaken;
	}

	public void setTimeTaken(double timeTaken) {
		this.timeTaken = timeTaken;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerIP() {
		return serverIPAddress;
	}

	public void setServerIP(String serverIPAddress) {
		this.serverIPAddress = serverIPAddress;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public double getReceivedBytes() {
		return bytesReceived;
	}

	public void setReceivedBytes(double bytesReceived) {
		this.bytesReceived = bytesReceived;
	}

	public double getBytesSent() {
		return bytesSent;
	}

	public void setBytesSent(double bytesSent) {
		this.bytesSent = bytesSent;
	}

	public String getUrlPath() {
		return urlPath;
	}

	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

	public String getUrlQuery() {
		return urlQuery;
	}

	public void setUrlQuery(String urlQuery) {
		this.urlQuery = urlQuery;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getProcessID() {
		return processID;
	}

	public void setProcessID(int processID) {
		this.processID = processID;
	}

	/**
	 * Prints only remoteHost, urlPath, remoteUser, dateTimeString, method, protocol, the three
	 * sizes, httpStatus, timeTaken, referer and userAgent, in that fixed order. The server, port,
	 * file, query, process id and remote log name fields do not appear in the text.
	 */
	@Override
	public String toString() {
		return new StringBuilder("HttpAccessLog [")
		.append("remoteHost= ")
		.append(remoteHost)
		.append(", urlPath= ")
		.append(urlPath)
		.append(", remoteUser= ")
		.append(remoteUser)
		.append(", dateTimeString=")
		.append(dateTimeString)
		.append(", method=")
		.append(method)
		.append(", protocol=")
		.append(protocol)
		.append(", totResponseSize=")
		.append(totResponseSize)
		.append(", bytesReceived=")
		.append(bytesReceived)
		.append(", bytesSent=")
		.append(bytesSent)
		.append(", httpStatus=")
		.append(httpStatus)
		.append(", timeTaken=")
		.append(timeTaken)
		.append(", referer=")
		.append(referer)
		.append(", userAgent=")
		.append(userAgent)
		.append("]")
		.toString();
	}
	
}
