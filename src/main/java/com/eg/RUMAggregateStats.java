/*
 * Holds one group of page metrics as plain fields: timing values, page-view counts by category, an
 * error count, two paint times and three string labels, all written and read by outside callers
 * through simple accessors. Only three places do work beyond storing a value. Two hash sets gather
 * distinct entries, and their getters report the set size as a string, using "-5" when a set is
 * empty or null. The SSL handshake setter also bumps a request counter. Instances are
 * serializable, but both sets are transient and are dropped in the process.
 */
package com.eg;

import com.eg.apm.EgLogbackManager;
import org.slf4j.Logger;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class RUMAggregateStats implements Serializable  {
	/**
	 * Fixes the serialized form's version so that stored instances stay readable while the field
	 * layout is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Static, so it is not part of the serialized state; used only to log exceptions caught in the
	 * IP methods.
	 */
	private static final Logger logger = EgLogbackManager.getInstance().getLogger("TEST_LOGGER");
	/**
	 * Transient, so after Java deserialization this field is null rather than an empty set. The
	 * null check in getUserSession covers that case. Nothing in this class adds to it.
	 */
	private transient HashSet sessionList = new HashSet();
	/**
	 * Also transient and null after deserialization. getUniqueIPCount checks for null; in
	 * setUniqueIPCount a null set raises a NullPointerException, which the catch block there logs
	 * instead of letting it escape.
	 */
	private transient Set uniqueIPSet = new HashSet();
	private  long errorCount;
	private  long pageLoadTime;
	private  long firstbyteTime;
	private  long serverConnectionTime;
	private  long responseAvailableTime;
	private  long frontEndTime;
	private  long documentReadyTime;
	private  long documentDownloadTime;
	private  long documentProcessingTime;
	private  long pageRenderTime;
	private  long dnsLookupTime;
	private  long tcpConnectTime;
	private  long sslHandshakeTime;
	private  long appCacheTime;
	private  long redirectionTime;
	private  long browserWaitTime;
	private  long unLoadTime;
	private  long processingTime;
	private  long onLoadEventDuration;
	private  long childrenTime;
	private  String pageType;
	private  String pageGroup;
	private  String resourceTiming;
	private  long btmExecTime;
	/**
	 * pageViews and the six category counts below are independent fields. Nothing here checks that
	 * the categories add up to pageViews.
	 */
	private  long pageViews;
	private  long normalPageViews;
	private  long slowPageViews;
	private  long errorPageViews;
	private  long satisfiedPageViews;
	private  long toleratingPageViews;
	private  long frustratedPageViews;
	private  long sslRequestCount;
	/**
	 * Stored as double but set only through long parameters, so values always arrive as whole
	 * numbers widened to double.
	 */
	private double fp;
	private double fcp;
	
	
	
	
	
	public double getFp() {
		return fp;
	}
	public double getFcp() {
		return fcp;
	}
	/**
	 * Accepts a long and widens it to the double field. A call of 1500 makes getFcp return 1500.0.
	 */
	public void setFcp(long fcp) {
		this.fcp = fcp;
	}
	public void setFp(long fp) {
		this.fp = fp;
	}
	/**
	 * Despite its name, this adds one address to the distinct-IP set rather than setting a count.
	 * Repeated calls with the same string are absorbed by the set.
	 */
	public void setUniqueIPCount(String ip) {

		try {		
		// Placeholder values are ignored: null, "null" in any letter case, the empty string, and
		// "-". A call with the same IP twice followed by a call with "-" leaves a count of 1.
		if ((ip == null) || ip.equalsIgnoreCase("null") || (ip.length() == 0) || ip.equals("-")) {
			return;
		}
		
		uniqueIPSet.add(ip);
		}
		catch (Exception e) {
			// The exception message is appended directly after the text, with no separator between
			// them.
			logger.warn(new StringBuilder().append("RUMAggregateStats - Exception while adding the UniqueIP").append(e.getMessage()).toString());
		}
	}

	/**
	 * Returns the distinct-IP count as a string. Zero and a null set both give "-5", so an empty
	 * set yields "-5" and three distinct IPs yield "3".
	 */
	public String getUniqueIPCount() {
		int uniqueIPs = 0;
		// Default result. It survives when the set is null, when the set is empty, or when an
		// exception occurs before the assignment below.
		String uniqueIPsString = new String("-5");
		try {
		if (uniqueIPSet != null) {
			uniqueIPs = uniqueIPSet.size();
		}		
		if (uniqueIPs != 0) {
			uniqueIPsString = String.valueOf(uniqueIPs);
		}
		}
		catch (Exception e) {
			logger.warn(new StringBuilder().append("RUMAggregateStats - Exception while computing Unique IP Count").append(e.getMessage()).toString());
		}
		
		return uniqueIPsString;
	}
	/**
	 * Returns the session set's size as a string, following the same "-5" rule as getUniqueIPCount
	 * but without a try block.
	 */
	public String getUserSession() {
		int session = 0;
		if (sessionList != null) {
			session = sessionList.size();
		}
		// Zero is replaced by -5, so an absent or empty set reads as "-5" and never as "0".
		if(session == 0) {session = -5;}
		String userSession = String.valueOf(session);
		return userSession;
	}

	public long getErrorCount() {
		return errorCount;
	}
	public void setErrorCount(long errorCount) {
		this.errorCount = errorCount;
	}
	public long getPageLoadTime() {
		return pageLoadTime;
	}
	public void setPageLoadTime(long pageLoadTime) {
		this.pageLoadTime = pageLoadTime;
	}
	public long getFirstbyteTime() {
		return firstbyteTime;
	}
	public void setFirstbyteTime(long firstbyteTime) {
		this.firstbyteTime = firstbyteTime;
	}
	public long getServerConnectionTime() {
		return serverConnectionTime;
	}
	public void setServerConnectionTime(long serverConnectionTime) {
		this.serverConnectionTime = serverConnectionTime;
	}
	public long getResponseAvailableTime() {
		return responseAvailableTime;
	}
	public void setResponseAvailableTime(long responseAvailableTime) {
		this.responseAvailableTime = responseAvailableTime;
	}
	public long getFrontEndTime() {
		return frontEndTime;
	}
	public void setFrontEndTime(long frontEndTime) {
		this.frontEndTime = frontEndTime;
	}
	public long getDocumentReadyTime() {
		return documentReadyTime;
	}
	public void setDocumentReadyTime(long documentReadyTime) {
		this.documentReadyTime = documentReadyTime;
	}
	public long getDocumentDownloadTime() {
		return documentDownloadTime;
	}
	public void setDocumentDownloadTime(long documentDownloadTime) {
		this.documentDownloadTime = documentDownloadTime;
	}
	public long getDocumentProcessingTime() {
		return documentProcessingTime;
	}
	public void setDocumentProcessingTime(long documentProcessingTime) {
		this.documentProcessingTime = documentProcessingTime;
	}
	public long getPageRenderTime() {
		return pageRenderTime;
	}
	public void setPageRenderTime(long pageRenderTime) {
		this.pageRenderTime = pageRenderTime;
	}
	public long getDnsLookupTime() {
		return dnsLookupTime;
	}
	public void setDnsLookupTime(long dnsLookupTime) {
		this.dnsLookupTime = dnsLookupTime;
	}
	public long getTcpConnectTime() {
		return tcpConnectTime;
	}
	public void setTcpConnectTime(long tcpConnectTime) {
		this.tcpConnectTime = tcpConnectTime;
	}
	public long getSslHandshakeTime() {
		return sslHandshakeTime;
	}
	
	/**
	 * Each call with a value above 1 increments sslRequestCount, while 0 and 1 do not count. The
	 * field keeps only the latest value. Calls with 5, 0 and 12 leave sslHandshakeTime at 12 and
	 * sslRequestCount at 2.
	 */
	public void setSslHandshakeTime(long sslHandshakeTime) {
		if(sslHandshakeTime > 1)
			sslRequestCount++;
		this.sslHandshakeTime = sslHandshakeTime;
	}
	
	/**
	 * Changes only as a side effect of setSslHandshakeTime. There is no setter, and nothing here
	 * resets it.
	 */
	public long getSslRequestCount() {
		return sslRequestCount;
	}

	public long getAppCacheTime() {
		return appCacheTime;
	}
	public void setAppCacheTime(long appCacheTime) {
		this.appCacheTime = appCacheTime;
	}
	public long getRedirectionTime() {
		return redirectionTime;
	}
	public void setRedirectionTime(long redirectionTime) {
		this.redirectionTime = redirectionTime;
	}
	public long getBrowserWaitTime() {
		return browserWaitTime;
	}
	public void setBrowserWaitTime(long browserWaitTime) {
		this.browserWaitTime = browserWaitTime;
	}
	
	public long getUnLoadTime() {
		return unLoadTime;
	}
	public void setUnLoadTime(long unLoadTime){
		this.unLoadTime = unLoadTime;
	}
	
	public long getProcessingTime() {
		return processingTime;
	}
	public void setProcessingTime(long processingTime){
		this.processingTime = processingTime;
	}
	
	public long getOnLoadEventDuration() {
		return onLoadEventDuration;
	}
	public void setOnLoadEventDuration(long onLoadEventDuration){
		this.onLoadEventDuration = onLoadEventDuration;
	}
	
	public long getChildrenTime() {
		return childrenTime;
	}
	public void setChildrenTime(long childrenTime){
		this.childrenTime = childrenTime;
	}
	
	public String getPageType() {
		return pageType;
	}
	public void setPageType(String pageType) {
		this.pageType = pageType;
	}
	public String getResourceTiming() {
		return resourceTiming;
	}
	public void setResourceTiming(String resourceTiming) {
		this.resourceTiming = resourceTiming;
	}
	public long getBtmExecTime() {
		return btmExecTime;
	}
	public void setBtmExecTime(long btmExecTime) {
		this.btmExecTime = btmExecTime;
	}
	public String getPageGroup() {
		return pageGroup;
	}
	public void setPageGroup(String pageGroup) {
		this.pageGroup = pageGroup;
	}
	public long getPageViews() {
		return pageViews;
	}
	public void setPageViews(long pageViews) {
		this.pageViews = pageViews;
	}
	public long getNormalPageViews() {
		return normalPageViews;
	}
	public void setNormalPageViews(long normalPageViews) {
		this.normalPageViews = normalPageViews;
	}
	public long getSlowPageViews() {
		return slowPageViews;
	}
	public void setSlowPageViews(long slowPageViews) {
		this.slowPageViews = slowPageViews;
	}
	public long getErrorPageViews() {
		return errorPageViews;
	}
	public void setErrorPageViews(long errorPageViews) {
		this.errorPageViews = errorPageViews;
	}
	public long getSatisfiedPageViews() {
		return satisfiedPageViews;
	}
	public void setSatisfiedPageViews(long satisfiedPageViews) {
		this.satisfiedPageViews = satisfiedPageViews;
	}
	public long getToleratingPageViews() {
		return toleratingPageViews;
	}
	public void setToleratingPageViews(long toleratingPageViews) {
		this.toleratingPageViews = toleratingPageViews;
	}
	public long getFrustratedPageViews() {
		return frustratedPageViews;
	}
	public void setFrustratedPageViews(long frustratedPageViews) {
		this.frustratedPageViews = frustratedPageViews;
	}
	/**
	 * Builds a bracketed name=value dump that includes the full contents of both sets. unLoadTime,
	 * processingTime, onLoadEventDuration and childrenTime are not included.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RUMAggregateStats [sessionList=");
		// A null set, as after deserialization, is appended as the text "null".
		builder.append(sessionList);
		builder.append(", uniqueIPSet=");
		builder.append(uniqueIPSet);
		builder.append(", errorCount=");
		builder.append(errorCount);
		builder.append(", pageLoadTime=");
		builder.append(pageLoadTime);
		builder.append(", firstbyteTime=");
		builder.append(firstbyteTime);
		builder.append(", serverConnectionTime=");
		builder.append(serverConnectionTime);
		builder.append(", responseAvailableTime=");
		builder.append(responseAvailableTime);
		builder.append(", frontEndTime=");
		builder.append(frontEndTime);
		builder.append(", documentReadyTime=");
		builder.append(documentReadyTime);
		builder.append(", documentDownloadTime=");
		builder.append(documentDownloadTime);
		builder.append(", documentProcessingTime=");
		builder.append(documentProcessingTime);
		builder.append(", pageRenderTime=");
		builder.append(pageRenderTime);
		builder.append(", dnsLookupTime=");
		builder.append(dnsLookupTime);
		builder.append(", tcpConnectTime=");
		builder.append(tcpConnectTime);
		builder.append(", sslHandshakeTime=");
		builder.append(sslHandshakeTime);
		builder.append(", appCacheTime=");
		builder.append(appCacheTime);
		builder.append(", redirectionTime=");
		builder.append(redirectionTime);
		builder.append(", browserWaitTime=");
		builder.append(browserWaitTime);
		builder.append(", pageType=");
		builder.append(pageType);
		builder.append(", pageGroup=");
		builder.append(pageGroup);
		builder.append(", resourceTiming=");
		builder.append(resourceTiming);
		builder.append(", btmExecTime=");
		builder.append(btmExecTime);
		builder.append(", pageViews=");
		builder.append(pageViews);
		builder.append(", normalPageViews=");
		builder.append(normalPageViews);
		builder.append(", slowPageViews=");
		builder.append(slowPageViews);
		builder.append(", errorPageViews=");
		builder.append(errorPageViews);
		builder.append(", satisfiedPageViews=");
		builder.append(satisfiedPageViews);
		builder.append(", toleratingPageViews=");
		builder.append(toleratingPageViews);
		builder.append(", frustratedPageViews=");
		builder.append(frustratedPageViews);
		builder.append(", sslRequestCount=");
		builder.append(sslRequestCount);
		// The dump labels fp as firstPaint and fcp as firstContentfulPaintTime, not by their field
		// names.
		builder.append(", firstPaint=");
		builder.append(fp);
		builder.append(", firstContentfulPaintTime=");
		builder.append(fcp);
		builder.append("]");
		return builder.toString();
	}
	/**
	 * Short summary holding only page views and page load time, joined by a row of asterisks.
	 */
	public String toString1() {			
		return  new StringBuilder().append("Page Views - ").append(pageViews).append("*****").append("Page Load Time -  ").append(pageLoadTime).toString();
	}
	
}
