/*
 * Reads the same connection and proxy parameters as the other cloud tests, plus Max_expiry_days,
 * and builds a helper only when both a customer id and a secure client file path are set. On each
 * run it gets a token, checks authentication and fetches the subscribed services; any failed step
 * prints a message and returns. For every service entry it reports three measures: days to expiry,
 * an expired flag and a usage value. ddHash keeps a shallow clone of the service table, whose keys
 * are the same as the measure keys.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
	Outputs Service Status Information of the subscribed Citrix Cloud services.
**/

public class CtxCdServiceTest extends GenericTest{
	/**
	 * Detail data for the last run. It is emptied at the start of every run and by freeTest, and
	 * filled only once services are fetched.
	 */
	public Hashtable ddHash=new Hashtable();
	private String customerId="";
	private String secureClientFilePath="";

	private CtxCloudHelper  ctxCloudHelperObj=null;
	private String regionEndpoint="api-us.cloud.com";
	/**
	 * Expiry day counts at or above this limit are reported as -5. The default is 10000, and a
	 * non-numeric parameter also falls back to 10000.
	 */
	private long maxAge=10000;
	
	private String proxyHost="none";
	private int proxyPort=-1;
	private String proxyUserName="none";
	private String proxyPassword="none";
	private boolean isProxy=false;
	private boolean isSSLProxy=false;

public CtxCdServiceTest(String args[]){
    super(args);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest=true;

	needAgentlessDD=true;
	

	String value="";
	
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
		isProxy=true;
	}
	
	// A port that is absent or not an integer leaves proxyPort at -1, because the parse error is
	// ignored.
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
	if(value!=null)
	{				
		value=value.trim();
		
		if(value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes"))
			isSSLProxy=true;
		else
			isSSLProxy=false;
	}
	
	value=getValueForParam("Max_expiry_days");// Default=10000
	if(value!=null && !value.trim().equalsIgnoreCase("Null") && !value.trim().equalsIgnoreCase("None"))
	{				
		try{
			maxAge=Long.parseLong(value.trim());
		}catch(Exception ex){
			maxAge=10000;
		}
	}

	// Without both values the helper stays null, and every computeMeasures call returns at its
	// first check.
	if(customerId.length()>0 && secureClientFilePath.length()>0)
		ctxCloudHelperObj=new CtxCloudHelper(customerId,secureClientFilePath,regionEndpoint,isProxy,proxyHost,proxyPort,isSSLProxy);
	
}

public void freeTest(){
ddHash=new Hashtable();
}

public void computeMeasures(Hashtable hashtable){
try{
ddHash=new Hashtable();
	
	if(ctxCloudHelperObj==null)
	{
		System.out.println("["+entity+"] Citrix Cloud object is NULL. So return!");
		return;
	}
	
	String accessToken=ctxCloudHelperObj.getAccessToken();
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

	Hashtable svcs=ctxCloudHelperObj.getSubscribedServices(accessToken);
	
	if(svcs==null || svcs.size()==0)
	{
		System.out.println("["+entity+"] No Subscribed Services. So return!");
		return;
	}

	// The table is cloned before the loop, so ddHash keeps every fetched entry, including ones the
	// loop skips.
	ddHash=(Hashtable)svcs.clone();
	
	Enumeration svcKeys=svcs.keys();
	while(svcKeys.hasMoreElements())
	{
		String key=(String)svcKeys.nextElement();
		ArrayList svcList=(ArrayList)svcs.get(key);

		// Entries with fewer than five items are skipped. Only the values at indices 3 and 4 feed
		// the measures.
		if(svcList==null || svcList.size()<5)	continue;
		
		String serviceName=(String)svcList.get(1);
		String status=(String)svcList.get(2);
		String usageStr=(String)svcList.get(3);
		String expiryStr=(String)svcList.get(4);

		double s_expiry_days=-5.0d;
		double s_is_expired=0.0d;
		double s_is_excess_usage=-5.0d;

		// Both values go through getDoubleValue, so a missing, "-" or unparsable value becomes -5.
		s_is_excess_usage=getDoubleValue(usageStr);
		s_expiry_days=getDoubleValue(expiryStr);

		// A negative day count sets the expired flag to 1 and reports the days as -5. Because a
		// missing or "-" expiry also parses to -5, it too sets the flag; for example, "-" gives
		// days -5 and flag 1.
		if(s_expiry_days<0)
		{
			//expired service
			s_is_expired=1;
			s_expiry_days=-5.0d;
		}

		// For example, with maxAge set to 365, a count of 400 is reported as -5 while a count of
		// 30 stays 30.
		if(s_expiry_days>=maxAge)
		{
			s_expiry_days=-5.0d;
		}

		ArrayList measures=new ArrayList();

		measures.add(new Double(s_expiry_days));
		measures.add(new Double(s_is_expired));
		measures.add(new Double(s_is_excess_usage));

		addNewMeasure(key,measures);
	}
}catch(Exception ex){
	String errorMsg=EgInstallInfo.getStackTraceAsString(ex);
	logToErrorFile("ERROR",entity,errorMsg);
}
}

/**
 * Returns the trimmed value parsed as a double, e.g. " 12.5 " gives 12.5. It returns -5 for null,
 * blank, "-" or any text that fails to parse.
 */
private double getDoubleValue(String value)
{
	double retval=-5.0d;

	if(value==null)	return retval;

	value=value.trim();

	if(value.length()==0 || value.equalsIgnoreCase("-"))	return retval;

	try{
		retval=Double.parseDouble(value);
	}catch(Exception ex)
	{
	}

	return retval;
}
}
