/*
 * Reports one CPU value for each CPU of each edge server belonging to one customer, reading the
 * values through a shared helper after getting and checking an access token. The constructor reads
 * connection and proxy parameters and builds the helper only when a customer id and secure client
 * file path are both set. computeMeasures then gets a token, authenticates, requests edge server
 * usage and reads the static table CtxCloudHelper.cpuHash for this customer, adding one measure
 * per server and CPU pair.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxCdCpuTest extends GenericTest
{
	private String customerId = "";
	private String secureClientFilePath = "";
	private String regionEndpoint = "api-us.cloud.com";
	/**
	 * Null when the customer id or file path is missing, which makes every computeMeasures call
	 * return early.
	 */
	private CtxCloudHelper ctxCloudHelperObj = null;
	
	private String proxyHost = "none";
	/**
	 * Stays -1 when the port parameter is absent, "Null", "None" or not an integer.
	 */
	private int proxyPort = -1;
	private String proxyUserName = "none";
	private String proxyPassword = "none";
	private boolean isProxy = false;
	private boolean isSSLProxy = false;
	
	public CtxCdCpuTest(String[] param) {
		super(param);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		// Each parameter below except Proxy_ssl treats "Null" or "None" in any case as unset.
		String customerId_tmp = getValueForParam("Customer_Id");
		if(customerId_tmp != null && !customerId_tmp.trim().equalsIgnoreCase("Null") && !customerId_tmp.trim().equalsIgnoreCase("None") ){
			customerId = customerId_tmp.trim();
		}
		String secureClientFilePath_tmp = getValueForParam("Secure_Client_File_Path");
		if(secureClientFilePath_tmp != null && !secureClientFilePath_tmp.trim().equalsIgnoreCase("Null") && !secureClientFilePath_tmp.trim().equalsIgnoreCase("None") ){
			secureClientFilePath = secureClientFilePath_tmp.trim();
		}
		String regionEndPoint_tmp = getValueForParam("Region_endpoint");
		if(regionEndPoint_tmp != null && !regionEndPoint_tmp.trim().equalsIgnoreCase("Null") && !regionEndPoint_tmp.trim().equalsIgnoreCase("None") ){
			regionEndpoint = regionEndPoint_tmp.trim();
		}
		
		String proxyHost_tmp = getValueForParam("Proxy_host");
		if(proxyHost_tmp != null && !proxyHost_tmp.trim().equalsIgnoreCase("Null") && !proxyHost_tmp.trim().equalsIgnoreCase("None") ){
			// Only a usable host turns the proxy on; port, user and password do not change
			// isProxy.
			proxyHost = proxyHost_tmp.trim();
			this.isProxy = true;
		}
		String proxyPort_tmp = getValueForParam("Proxy_port");
		if(proxyPort_tmp != null && !proxyPort_tmp.trim().equalsIgnoreCase("Null") && !proxyPort_tmp.trim().equalsIgnoreCase("None") ){
			proxyPort_tmp = proxyPort_tmp.trim();
			try{
				proxyPort = Integer.parseInt(proxyPort_tmp.trim());
			}catch(Exception e){
				// invalid port: keep the default
			}
		}
		String proxyUserName_tmp = getValueForParam("Proxy_username");
		if(proxyUserName_tmp != null && !proxyUserName_tmp.trim().equalsIgnoreCase("Null") && !proxyUserName_tmp.trim().equalsIgnoreCase("None") ){
			proxyUserName = proxyUserName_tmp.trim();
		}
		String proxyPassword_tmp = getValueForParam("Proxy_password");
		if(proxyPassword_tmp != null && !proxyPassword_tmp.trim().equalsIgnoreCase("Null") && !proxyPassword_tmp.trim().equalsIgnoreCase("None") ){
			proxyPassword = proxyPassword_tmp.trim();
		}
		String isProxySsl_tmp = getValueForParam("Proxy_ssl");
		if(isProxySsl_tmp != null ){
			isProxySsl_tmp = isProxySsl_tmp.trim();
			if(isProxySsl_tmp.equalsIgnoreCase("true") || isProxySsl_tmp.equalsIgnoreCase("yes"))
				this.isSSLProxy = true;
			else
				this.isSSLProxy = false;
		}
		System.out.println("[CtxCdCpuTest] customerId "+customerId +" regionEndpoint "+regionEndpoint+" secureClientFilePath "+secureClientFilePath +" isProxy "+isProxy+" proxyHost "+proxyHost+" proxyPort "+proxyPort +" isSSLProxy "+this.isSSLProxy);
		if(customerId.length() > 0 && secureClientFilePath.length() > 0){
			ctxCloudHelperObj = new CtxCloudHelper(customerId,secureClientFilePath,regionEndpoint,isProxy,proxyHost,proxyPort,this.isSSLProxy);
		}
	}
	
	public void computeMeasures(Hashtable textTableDataHash){
		try
		{
			if(ctxCloudHelperObj == null){
				System.out.println("[" + entity + "] Citrix Cloud object is NULL. So return!" );
				return;
			}
			
			String accessToken = ctxCloudHelperObj.getAccessToken();
			if(accessToken == null || accessToken.trim().length() == 0){
				System.out.println("[" + entity + "] Citrix Cloud accessToken is NULL OR length is ZERO. So return!" );
				return;
			}
			
			boolean isAuthenticated = ctxCloudHelperObj.isAuthenticate(accessToken);
			if(!isAuthenticated){
				System.out.println("[" + entity + "] Citrix Cloud authentication failed. So return!" );
				return;
			}
			
			// Usage is requested before cpuHash is read. That static table is keyed by customer
			// id, then edge server name, then CPU name, and holds Double values.
			ctxCloudHelperObj.getEdgeServerUsage(accessToken);

			Hashtable custHash = (Hashtable)CtxCloudHelper.cpuHash.get(customerId);
			if(custHash == null || custHash.size() == 0){
				System.out.println("[" + entity + "] CPU Usage Not found. So return!" );
				return;
			}
			
			Enumeration edgeServerEnum = custHash.keys();
			while(edgeServerEnum.hasMoreElements()){
				String edgeServerName = (String)edgeServerEnum.nextElement();
				Hashtable edgeServerHash = (Hashtable)custHash.get(edgeServerName);
				if(edgeServerHash == null || edgeServerHash.size() == 0){
					continue;
				}
				
				Enumeration cpuEnum = edgeServerHash.keys();
				while(cpuEnum.hasMoreElements()){
					String cpuName = (String)cpuEnum.nextElement();
					Double value = (Double)edgeServerHash.get(cpuName);
					// For example, server "es1" and CPU "cpu0" give the measure name "es1:cpu0"
					// with a single value.
					String measureName = edgeServerName+":"+cpuName;
					ArrayList valuesList = new ArrayList();
					valuesList.add(value);
					addNewMeasure(measureName,valuesList);
				}
			}
		} catch (Exception ex) {
			String trace = EgInstallInfo.getStackTraceAsString(ex);
			this.logToErrorFile("ERROR", entity, trace);
		}
	}
}
