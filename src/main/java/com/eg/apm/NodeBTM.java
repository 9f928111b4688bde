/*
 * Data object for one Node transaction record that Jackson binds from JSON. It carries request
 * details such as URI, method, headers and status, client details such as device, browser and
 * location, timing strings, and nested errors, trace spans, SQL details and external call details.
 * Unknown JSON properties are ignored. Most string fields default to - so an absent property reads
 * as - rather than null, and toString prints every field.
 */
package com.eg.apm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NodeBTM
{
	/**
	 * uri has no default and stays null when absent; statusCode and resTime are ints and read 0
	 * when absent.
	 */
	private String uri;
	private int statusCode;
	/**
	 * Setters accept null, which replaces the - placeholder, and nothing in this class restores
	 * it.
	 */
	private String queryString="-";
	private String remote_host="-";
	private String sessid="-";
	private String referer="-";
	private String method="-";
	/**
	 * headers and cookies are single strings, not maps, and no parsing of them happens in this
	 * class.
	 */
	private String headers="-";
	private String cookies="-";
	private String tz="-";
	private String userAgent="-";
	private String appName="-";
	private String contextName="-";
	private String threadGuid="-";
	/**
	 * resTime is the only int timing field; reqTime and utc stay strings.
	 */
	private int resTime;
	private String reqType="-";
	private String transType="-";
	private String slowUrlThreshold="-";
	private String stallUrlThreshold="-";
	private String threadId="-";
	private String device="-";
	private String os="-";
	private String browser = "-";
	private String country = "-";
	private String location = "-";
	private String position = "-";
	private String username = "-";
	private String businessContext = "-";
	private String reqTime = "-";
	private  String eg_guid = "-";
	private String nodeOrder = "-";
	private String trace = "-";
	private String utc = "-";
	private String statusMessage = "-";
	private boolean isRequestRedirect = false;
	private boolean transactionError;//node error in the flow

	
	/**
	 * The three arrays start null and stay null when the JSON omits them, so callers must check
	 * for null before iterating.
	 */
	private NodeBTMErrors errors[];
	private NodeTraceSpan callTrace[];
	private ExceedSqlDetails otherSqlDetails[];
	/**
	 * A single object, unlike the arrays above; it also starts null.
	 */
	private NodeExternalCallDetails externalCallDetails;
	
	public String getUri()
	{
		return this.uri;
	} 
	
	public void setUri(String uri)
	{
		this.uri = uri;
	} 
	public String getQueryString()
	{
		return this.queryString;
	}

	public void setQueryString(String queryString)
	{
		this.queryString = queryString;
	}

	/**
	 * With Jackson's default naming, this getter and setter pair maps to the JSON name
	 * remote_host, keeping the underscore.
	 */
	public String getRemote_host() {
		return remote_host;
	}

	public void setRemote_host(String remote_host) {
		this.remote_host = remote_host;
	}

	public String getSessid() {
		return sessid;
	}

	public void setSessid(String sessid) {
		this.sessid = sessid;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getHeaders() {
		return headers;
	}

	public void setHeaders(String headers) {
		this.headers = headers;
	}

	public String getCookies() {
		return cookies;
	}

	public void setCookies(String cookies) {
		this.cookies = cookies;
	}

	public String getTz() {
		return tz;
	}

	public void setTz(String tz) {
		this.tz = tz;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getContextName() {
		return contextName;
	}

	public void setContextName(String contextName) {
		this.contextName = contextName;
	}

	public String getThreadGuid() {
		return threadGuid;
	}

	public void setThreadGuid(String threadGuid) {
		this.threadGuid = threadGuid;
	}
	
	public int getResTime() {
		return resTime;
	}

	public void setResTime(int resTime) {
		this.resTime = resTime;
	}

	public String getReqType()
	{
		return this.reqType;
	} 
	
	public void setReqType(String reqType)
	{
		this.reqType = reqType;
	} 
	public String getTransType()
	{
		return this.transType;
	} 
	
	public void setTransType(String transType)
	{
		this.transType = transType;
	} 
	
	public String getThreadId()
	{
		return this.threadId;
	} 
	
	public void setThreadId(String threadId)
	{
		this.threadId = threadId;
	} 

	
	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getBrowser() {
		return browser;
	}

	public void setBrowser(String browser) {
		this.browser = browser;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
	
	public NodeExternalCallDetails getExternalCallDetails()
    {
      return externalCallDetails;
    } 
	
	/**
	 * This is the only method here that assigns externalCallDetails, and it must be called by this
	 * exact name.
	 */
	public void ExternalCallDetails(NodeExternalCallDetails externalCallDetails)
    {
      this.externalCallDetails = externalCallDetails;
    } 
	
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getBusinessContext() {
		return businessContext;
	}

	public void setBusinessContext(String businessContext) {
		this.businessContext = businessContext;
	}

	public String getReqTime() {
		return reqTime;
	}

	public void setReqTime(String reqTime) {
		this.reqTime = reqTime;
	}

	/**
	 * As with remote_host, the JSON name keeps its underscore: eg_guid.
	 */
	public String getEg_guid() {
		return eg_guid;
	}

	public void setEg_guid(String eg_guid) {
		this.eg_guid = eg_guid;
	}
	
	public String getNodeOrder() {
		return nodeOrder;
	}

	public void setNodeOrder(String nodeOrder) {
		this.nodeOrder = nodeOrder;
	}
	
	public String getTrace() {
		return trace;
	}

	public void setTrace(String trace) {
		this.trace = trace;
	}
	
	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	
	/**
	 * Returns the stored array itself, so a caller's changes to its elements show up in this
	 * object.
	 */
	public NodeTraceSpan[] getCallTrace()
    {
        return callTrace;
    } 
	
	public void setCallTrace(NodeTraceSpan[] callTrace) {
		this.callTrace = callTrace;
	}
	
	public String getSlowUrlThreshold() {
		return slowUrlThreshold;
	}

	public String getStallUrlThreshold() {
		return stallUrlThreshold;
	}

	/**
	 * Thresholds are kept as strings with the - default, so nothing in this class compares resTime
	 * against them.
	 */
	public void setSlowUrlThreshold(String slowUrlThreshold) {
		this.slowUrlThreshold = slowUrlThreshold;
	}

	public void setStallUrlThreshold(String stallUrlThreshold) {
		this.stallUrlThreshold = stallUrlThreshold;
	}
	
	public NodeBTMErrors[] getErrors() {
		return errors;
	}

	/**
	 * Stores the caller's array reference; like the other array setters, it makes no copy.
	 */
	public void setErrors(NodeBTMErrors[] errors) {
		this.errors = errors;
	}
	
	@JsonProperty("transactionError")
	public boolean isTransactionError() {
		return transactionError;
	}
	
	@JsonProperty("transactionError")
	public void setTransactionError(boolean transactionError) {
		this.transactionError = transactionError;
	}
	
	public ExceedSqlDetails[] getOtherSqlDetails() {
		return otherSqlDetails;
	}

	public void setOtherSqlDetails(ExceedSqlDetails []otherSqlDetails) {
         this.otherSqlDetails = otherSqlDetails;
	}
	
	public String getUtc() {
		return utc;
	}

	public void setUtc(String utc) {
		this.utc = utc;
	}
	
	/**
	 * Jackson derives the JSON name redirectedErrorPage from this accessor pair, not the field
	 * name isRequestRedirect.
	 */
	public boolean isRedirectedErrorPage() {
		return isRequestRedirect;
	}

	public void setRedirectedErrorPage(boolean isRequestRedirect) {
		this.isRequestRedirect = isRequestRedirect;
	}
	
	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	/**
	 * Arrays are printed element by element through Arrays.toString, which prints null for an
	 * unset array; externalCallDetails uses its own toString.
	 */
	@Override
	public String toString() {
		return "NodeBTM [uri=" + uri + ", statusCode=" + statusCode
				+ ", queryString=" + queryString + ", remote_host="
				+ remote_host + ", sessid=" + sessid + ", referer=" + referer
				+ ", method=" + method + ", headers=" + headers + ", cookies="
				+ cookies + ", tz=" + tz + ", userAgent=" + userAgent
				+ ", appName=" + appName + ", contextName=" + contextName
				+ ", threadGuid=" + threadGuid + ", resTime=" + resTime
				+ ", reqType=" + reqType + ", transType=" + transType
				+ ", slowUrlThreshold=" + slowUrlThreshold
				+ ", stallUrlThreshold=" + stallUrlThreshold + ", threadId="
				+ threadId + ", device=" + device + ", os=" + os
				+ ", browser=" + browser + ", country=" + country
				+ ", location=" + location + ", position=" + position
				+ ", username=" + username + ", businessContext="
				+ businessContext + ", reqTime=" + reqTime + ", eg_guid="
				+ eg_guid + ", nodeOrder=" + nodeOrder + ", trace=" + trace
				+ ", utc=" + utc + ", statusMessage=" + statusMessage
				+ ", isRequestRedirect=" + isRequestRedirect
				+ ", transactionError=" + transactionError + ", errors="
				+ Arrays.toString(errors) + ", callTrace="
				+ Arrays.toString(callTrace) + ", otherSqlDetails="
				+ Arrays.toString(otherSqlDetails) + ", externalCallDetails="
				+ externalCallDetails + "]";
	}
				
	
}
