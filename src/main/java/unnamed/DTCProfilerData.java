/*
 * Holds one profiled request as a set of string fields, each starting at "-" or empty until a
 * setter fills it. Two setters derive extra fields: setHostIp splits a combined gateway and client
 * value, and setUserAgent fills device, OS and browser details from UserAgentUtil. externalDetails
 * normalises a database query text into dbData by folding line breaks and tabs into single spaces.
 * compareTo orders records by elapsed time, largest first, and needs every compared record to hold
 * a numeric TimeElapsed.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.apm.UserAgentUtil;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class DTCProfilerData implements Comparable {	
	private String requestId;
	private String HostIp;
	private String hostDetail;
	private String SiteUrl;
	private String TimeElapsed;
	private String requestType;
	private String currentNode;
	private String siteName;
	private String TimeStamp;
	private String sThreadIdentifier;
	private String sessionId;
	private String devType;
	private String sTimeZone;
	private String urlRefferer;
	private String preProcessorTime;
	private String responseCode;
	private String urlRequestType;
	private String header;
	private String cookies;
	private String CallGraph; 
	private String dbData;
	private String threadGuid;
	private String businessContext;
	private String userName;
	private String userAgent;
	private String gatewayIp;
	private String exceptionName;
	private String deviceName;
	private String osName;
	private String browserName;
	private String browserVersion;
	private String requestTimeUTC;
	/**
	 * The only field given its default at declaration; the constructor leaves it untouched.
	 */
	private String portNo = "-";
	private String groupedUrl;
	
	
	public String getGroupedUrl() {
		return groupedUrl;
	}
	public void setGroupedUrl(String groupedUrl) {
		this.groupedUrl = groupedUrl;
	}
	public String getPortNo() {
		return portNo;
	}
	public void setPortNo(String portNo) {
		this.portNo = portNo;
	}
	
	/**
	 * Most text fields start as "-", while preProcessorTime, responseCode, urlRequestType, header
	 * and cookies start empty; groupedUrl stays null until set.
	 */
	public DTCProfilerData(){
		dbData = "-";
		requestId = "-";
		HostIp = "-";
		hostDetail = "-";
		SiteUrl = "-";
		TimeElapsed = "-";
		requestType = "-";
		currentNode = "-";		
		siteName = "-";
		TimeStamp = "-";
		sThreadIdentifier = "-";
		sessionId = "-";
		devType = "-";
		CallGraph = "-";
		sTimeZone="-";
		urlRefferer = "-";
		preProcessorTime = "";
		responseCode = "";
		urlRequestType = "";
		header = "";
		cookies = "";
		threadGuid = "-";
		businessContext = "-";
		userName = "-";
		userAgent = "-";
		gatewayIp = "-";
		exceptionName = "-";
		deviceName = "-";
		osName = "-";
		browserName = "-";
		browserVersion = "-";
		requestTimeUTC = "-";
	}
	
	public String getRequestId(){
		return requestId;
	}
	public String getHostIp(){
		return HostIp;
	}
	
	public String getHostDetail(){
		return hostDetail;
	}
	
	public String getSiteUrl(){
		return SiteUrl;
	}
	
	public String getTimeElapsed(){
		return TimeElapsed;
	}
	
	public String getRequestType(){
		return requestType;
	}
	
	public String getCurrentNode(){
		return currentNode;		
	}
	
	public String getSiteName(){
		return siteName;
	}
	
	public String getTimeStamp(){
		return TimeStamp;
	}
	
	public String getsThreadIdentifier(){
		return sThreadIdentifier;
	}
	
	public String getSessionId(){
		return sessionId;
	}
	
	public String getDevType(){
		return devType;
	}
	
	public String getTimeZone(){
		return sTimeZone;
	}
	
	public String getUrlRefferer(){
		return urlRefferer;
	}
	
	public String getPreProcessorTime(){
		return preProcessorTime;
	}
	
	public String getResponseCode(){
		return responseCode;
	}
	
	public String getUrlRequestType(){
		return urlRequestType;
	}
	
	public String getHeader(){
		return header;
	}
	
	public String getCookies(){
		return cookies;
	}
	
	/**
	 * Returns the value stored by setCallGraph.
	 */
	public String getCallStack(){
		return CallGraph;
	}
	
	public String getDBData(){
		return dbData;
	}
	
	public String getThreadGuid(){
		return threadGuid;
	}
	
	public String getBusinessContext(){
		return businessContext;
	}
	
	public String getUserName(){
		return userName;
	}
	
	public String getUserAgent(){
		return userAgent;
	}
	
	public String getGatewayIP() {
		return gatewayIp;
	}
	
	public String getExceptionName() {
		return exceptionName;
	}
	
	public String getDeviceName() {
		return deviceName;
	}
	
	public String getOsName() {
		return osName;
	}
	
	public String getBrowserName() {
		return browserName;
	}
	
	public String getBrowserVersion() {
		return browserVersion;
	}
	
	public String getRequestTimeUTC() {
		return requestTimeUTC;
	}
	
	public void setRequestId(String s){
		requestId = s;
	}
	public void setHostIp(String s){
		HostIp = s;
		
		// separate the gateway IP from the client IP ("gateway&client")
		try{
			// Example: "gw&cl" gives gatewayIp "gw" and HostIp "cl"; only the first "&" splits, so
			// "a&b&c" keeps "b&c" as the host. Without "&", gatewayIp keeps its earlier value. A
			// null argument throws inside the try and is printed, leaving HostIp null.
			int index=HostIp.indexOf("&");
			if(index>-1){
				gatewayIp=HostIp.substring(0, index);
				HostIp=HostIp.substring(index+1);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void setHostDetail(String s){
		hostDetail = s;
	}
	public void setSiteUrl(String s){
		SiteUrl = s;
	}
	public void setTimeElapsed(String s){
		TimeElapsed = s;
	}
	public void setRequestType(String s){
		requestType = s;
	}
	
	public void setCurrentNode(String s){
		currentNode = s;
	}
	
	public void setSiteName(String s){
		siteName = s;
	}
	public void setTimeStamp(String s){
		TimeStamp = s;
	}
	public void setsThreadIdentifier(String s){
		sThreadIdentifier = s;
	}
	public void setSessionId(String s){
		sessionId = s;
	}
	public void setDevType(String s){
		devType = s;
	}
	public void setTimeZone(String zone){
		sTimeZone = zone;
	}
	public void setUrlRefferer(String s){
		urlRefferer = s;
	}
	public void setPreProcessorTime(String s){
		preProcessorTime = s;
	}
	public void setResponseCode(String s){
		responseCode = s;
	}
	public void setUrlRequestType(String s){
		urlRequestType = s;
	}
	public void setHeader(String s){
		header = s;
	}
	public void setCookies(String s){
		cookies = s;
	}
	public void setCallGraph(String callgraph){
		CallGraph = callgraph;
	}
	public void setThreadGuid(String s){
		threadGuid = s;
	}
	public void setBusinessContext(String s){
		businessContext = s;
	}
	public void setUserName(String s){
		userName = s;
	}
	
	public void setExceptionName(String s){
		exceptionName = s;
	}
	
	public void setRequestTimeUTC(String s){
		requestTimeUTC = s;
	}
	
	public void setUserAgent(String s){
		userAgent = s;
		// A null or blank agent is stored as given but leaves deviceName, osName, browserName and
		// browserVersion at their earlier values, "-" on a new record. Otherwise each of the four
		// takes the value under its key in the returned table, or null when that key is absent.
		if (this.userAgent != null && this.userAgent.trim().length() > 0) {
			Hashtable userAgentHash = UserAgentUtil.getUserAgentDetails(this.userAgent);
			deviceName = (String) userAgentHash.get("DEVICE");
			osName = (String) userAgentHash.get("OS");
			browserName = (String) userAgentHash.get("BROWSER");
			browserVersion = (String) userAgentHash.get("Browser_version");
		}
	}
	
	public int compareTo(Object o) {
		// Subtracts this record's elapsed time from the other's, so larger times sort first: this
		// 2.5 against other 4.0 gives 1.5 and returns 1, placing this after the other. Both values
		// must parse as doubles; the "-" default makes parseDouble throw NumberFormatException.
		double ftemp = Double.parseDouble(((DTCProfilerData) o).getTimeElapsed().trim()) - Double.parseDouble(this.TimeElapsed.trim());
		if (ftemp == 0) {
			return 0;
		} else if (ftemp > 0) {
			return 1;
		} else {
			return -1;
		}
	}

	public void externalDetails(String sIP) {
		// A blank argument leaves dbData unchanged; a null one throws at trim.
		if (sIP.trim().length() == 0){
			return;
		}
		dbData = getProperDbQuery(sIP);
	}
	
	/**
	 * Two passes split the text on newlines, then on tabs, trim each piece, drop blank pieces and
	 * join the rest with one space each, so the result ends in a trailing space. Example: "SELECT
	 * a\n\tFROM t" becomes "SELECT a FROM t ". Runs of spaces inside a line are kept as they are.
	 */
	private String getProperDbQuery(String query) {
		String finalString = "";
		String tempString = "";
		// Replacing ,N' with ,'
		String stsrtWith_2 = ",N'";
		String stsrtWith_1 = ",'";
		
		StringTokenizer stTemp = new StringTokenizer(query, "\n");
		if (stTemp.countTokens() < 1){
			return "-";
		}
		StringBuffer outStr = new StringBuffer();
		while (stTemp.hasMoreTokens()) {
			tempString = stTemp.nextToken();
			if (tempString == null || tempString.trim().length() < 1){
				continue;
			}
			outStr.append(tempString.trim());
			outStr.append((char) 32);
		}
		finalString = outStr.toString();
		tempString = "";
		StringTokenizer stTemp1 = new StringTokenizer(finalString, "\t");
		StringBuffer outStr1 = new StringBuffer();
		while (stTemp1.hasMoreTokens()) {
			tempString = stTemp1.nextToken();
			if (tempString == null || tempString.trim().length() < 1){
				continue;
			}
			outStr1.append(tempString.trim());
			outStr1.append((char) 32);
		}
		finalString = outStr1.toString();
		tempString = "";
		
		// replaceAll takes a regular expression, but ",N'" holds no special characters, so every
		// occurrence is replaced literally: "VALUES (1,N'x')" becomes "VALUES (1,'x')".
		if (finalString.indexOf(stsrtWith_2) != -1) {
			finalString = finalString.replaceAll(stsrtWith_2, stsrtWith_1);

		}
		tempString = "";
		return finalString;
	}	
	private double convertToDouble(String sArg) {
		double dResult = -5;
		try {
			if (sArg == null || sArg.trim().equals("-")){
				return dResult;
			}
			dResult = EgLangInfo.getDoubleValue(sArg);
		} catch (Exception ex) {
			dResult = -5;
		}
		return dResult;
	}
}
