/*
 * Describes one recorded HTTP status outcome. Ordinary codes carry the request GUID, URL pattern,
 * code, message and error-redirect flag, and 404 entries add a count, a redirect count and a
 * redirect flag.
 */
package com.eg.apm;

public interface APMStatusCodeObject {
	
	public String getReqGUID();

	public void setReqGUID(String reqGUID);

	public String getPatternString();

	public void setPatternString(String patternString);
	
	public String getStatusCode();

	public void setStatusCode(String statusCode);

	public String getStatusMesage();

	public void setStatusMesage(String statusMesage);

	public boolean isErrorRedirectRequest();

	public void setErrorRedirectRequest(boolean isErrorRedirectRequest) ;
	
	
	//add 404 status
	public double getStatus404Count();

	public void setStatus404Count(double status404Count);

	public double getStatus404RedirectCount();

	public void setStatus404RedirectCount(double status404RedirectCount);

	public boolean isStatus404Redirect();

	public void setStatus404Redirect(boolean isStatus404Redirect);
	
}
