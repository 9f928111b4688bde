/*
 * Reads connection and proxy settings from the test parameters, and builds a cloud helper only
 * when both a customer id and a secure client file path are set. On each run it reports one
 * measure: the number of open tickets the helper fetches. computeMeasures goes from access token
 * to authentication check to ticket fetch. A failure at any step prints a message and returns
 * without adding a measure. ddList is emptied at the start of each run and by freeTest, so its
 * detail data only ever holds tickets from a run that got that far.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * CtxCdOpenTicketTest.java
 * This Test will provide Details of Open Tickets in Citrix Cloud
 * Output-> Number of open tickets reported by Citrix Cloud
 */

public class CtxCdOpenTicketTest extends GenericTest{
/**
 * Holds a shallow clone of the last fetched ticket list as detail data. It stays empty when a run
 * returns before the fetch succeeds.
 */
public ArrayList ddList=new ArrayList();
	private String customerId="";
	private String secureClientFilePath="";
	
	/**
	 * Default region host, kept whenever Region_endpoint is absent or set to "Null" or "None".
	 */
	private String regionEndpoint="api-us.cloud.com";
	private CtxCloudHelper  ctxCloudHelperObj=null;
	
	private String proxyHost="none";
	/**
	 * Stays -1 when Proxy_port is absent, "Null" or "None", or is not an integer, because the
	 * parse error is swallowed.
	 */
	private int proxyPort=-1;
	private String proxyUserName="none";
	private String proxyPassword="none";
	private boolean isProxy=false;
	private boolean isSSLProxy=false;
	
	
	
	

public CtxCdOpenTicketTest(String args[]){
    super(args);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest=true;
    
	needAgentlessDD=true;
	
	
	String value="";
	// Each string parameter is trimmed and kept only if present and not the literal "Null" or
	// "None" in any case. For example, " none " leaves customerId empty.
	value=getValueForParam("Customer_Id");
	if(value!=null && !value.trim().equalsIgnoreCase("Null") && !value.trim().equalsIgnoreCase("None"))
	{				
		customerId=value.trim();
	}
	
	value=getValueForParam("Secure_Client_File_Path");
	if(value!=null && !value.trim().equalsIgnoreCase("Null") && !value.trim().equalsIgnoreCase("None"))
	{				
		secureClientFilePath=value.trim();
	}
	
	value=getValueForParam("Region_endpoint");
	if(value!=null && !value.trim().equalsIgnoreCase("Null") && !value.trim().equalsIgnoreCase("None"))
	{				
		regionEndpoint=value.trim();
	}
	
	value=getValueForParam("Proxy_host");
	if(value!=null && !value.trim().equalsIgnoreCase("Null") && !value.trim().equalsIgnoreCase("None"))
	{				
		proxyHost=value.trim();
		// Only a usable proxy host turns proxy mode on; a port or credentials alone do not.
		isProxy=true;
	}
	
	value=getValueForParam("Proxy_port");
	if(value!=null && !value.trim().equalsIgnoreCase("Null") && !value.trim().equalsIgnoreCase("None"))
	{				
		try{
		String portStr=value.trim();
		proxyPort=Integer.parseInt(portStr.trim());
		}catch(Exception ex){
		}
	}
	
	value=getValueForParam("Proxy_username");
	if(value!=null && !value.trim().equalsIgnoreCase("Null") && !value.trim().equalsIgnoreCase("None"))
	{				
		proxyUserName=value.trim();
	}
	
	value=getValueForParam("Proxy_password");
	if(value!=null && !value.trim().equalsIgnoreCase("Null") && !value.trim().equalsIgnoreCase("None"))
	{				
		proxyPassword=value.trim();
	}
	
	value=getValueForParam("Proxy_ssl");
	// "true" or "yes" in any case sets the SSL proxy flag, any other present value clears it, and
	// an absent parameter leaves it false.
	if(value!=null)
	{				
		value=value.trim();
		
		if(value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes"))
			isSSLProxy=true;
		else
			isSSLProxy=false;
	}
	
	// Without both values the helper stays null, so every later computeMeasures call returns at
	// the first check.
	if(customerId.length()>0 && secureClientFilePath.length()>0)
		ctxCloudHelperObj=new CtxCloudHelper(customerId,secureClientFilePath,regionEndpoint,isProxy,proxyHost,proxyPort,isSSLProxy);
	
}

public void freeTest(){
ddList=new ArrayList();
}

public void computeMeasures(Hashtable ddHash){
try{
	
ddList=new ArrayList();
	
	if(ctxCloudHelperObj==null)
	{
		System.out.println("["+entity+"] Citrix Cloud object is NULL. So return!");
		return;
	}
	
	String accessToken=ctxCloudHelperObj.getAccessToken();
	// A blank token is handled the same as a failed token fetch.
	if(accessToken==null || accessToken.trim().length()==0)
	{
		System.out.println("["+entity+"] Citrix Cloud accessToken is NULL OR length is ZERO. So return!");
		return;
	}
	if(!ctxCloudHelperObj.isAuthenticate(accessToken))
	{
		System.out.println("["+entity+"] Citrix Cloud authentication failed. So return!");
		return;
	}
	
	ArrayList tickets=ctxCloudHelperObj.getOpenTickets(accessToken);
	
	if(tickets==null)
	{
		System.out.println("["+entity+"] Open Tickets are NULL. So return!");
		return;
	}
	
	// The list is cloned, so later changes to the helper's list do not alter ddList.
	ddList=(ArrayList)tickets.clone();
	
	// The single measure is the list size, e.g. three tickets give 3.0.
	double s_openTickets=tickets.size();
	
	ArrayList measures=new ArrayList();
	measures.add(new Double(s_openTickets));
	
	addNewMeasure(measures);
	
}catch(Exception ex){
	// Any exception in the run is logged with its full stack trace, and no measure is added.
	String errorMsg=EgInstallInfo.getStackTraceAsString(ex);
	logToErrorFile("ERROR",entity,errorMsg);
}

}

}
