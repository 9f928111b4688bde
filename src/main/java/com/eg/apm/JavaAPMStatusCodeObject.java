/*
 * Mutable status-code record for a request, filled by one of two constructors: one for 404 counts
 * and redirection, the other for GUID, pattern, status code, message and error-redirect flag.
 * Fields the chosen constructor does not set keep Java defaults: null strings, 0.0 counts and
 * false flags. Setters let callers change any field afterwards.
 */
package com.eg.apm;

public class JavaAPMStatusCodeObject implements APMStatusCodeObject {
	private String reqGUID;
	private String patternString;
	private String statusCode;
	private String statusMesage;
	private double status404Count;//Supports 404 status code count & redirection
	private double status404RedirectCount;
	private boolean isStatus404Redirect;
	private boolean isErrorRedirectRequest;
	//Constructor for 404 related
	public JavaAPMStatusCodeObject(String status, double is404Count, double is404RedirectCount, boolean is404Redirect) {
		this.statusCode = status;
		this.status404Count = is404Count;
		this.status404RedirectCount = is404RedirectCount;
		this.isStatus404Redirect = is404Redirect;
	}
	
	/**
	 * Leaves both 404 counts at 0.0 and the 404-redirect flag false.
	 */
	public JavaAPMStatusCodeObject(String GUID,String pattern, String status, String message,boolean isErrorRedirectRequest){
		this.reqGUID     = GUID;
		this.patternString = pattern;
		this.statusCode = status;
		this.statusMesage = message;
		this.isErrorRedirectRequest = isErrorRedirectRequest;
	}
	
	@Override
	public String getReqGUID() {
		return reqGUID;
	}

	public void setReqGUID(String reqGUID) {
		this.reqGUID = reqGUID;
	}

	@Override
	public String getPatternString() {
		return patternString;
	}

	public void setPatternString(String patternString) {
		this.patternString = patternString;
	}
	
	@Override
	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String status) {
		this.statusCode = status;
	}

	@Override
	public String getStatusMesage() {
		return statusMesage;
	}

	public void setStatusMesage(String statusMesage) {
		this.statusMesage = statusMesage;
	}

	@Override
	public boolean isErrorRedirectRequest(){
		return isErrorRedirectRequest;
	}
		
	public void setErrorRedirectRequest(boolean isErrorRedirect) {
		this.isErrorRedirectRequest = isErrorRedirect;
	}

	@Override
	public double getStatus404Count() {
		return status404Count;
	}

	public void setStatus404Count(double status404Count) {
		this.status404Count = status404Count;
	}

	@Override
	public double getStatus404RedirectCount() {
		return status404RedirectCount;
	}

	public void setStatus404RedirectCount(double status404RedirectCount) {
		this.status404RedirectCount = status404RedirectCount;
	}

	@Override
	public boolean isStatus404Redirect() {
		return isStatus404Redirect;
	}

	public void setStatus404Redirect(boolean isStatus404Redirect) {
		this.isStatus404Redirect = isStatus404Redirect;
	}
}
