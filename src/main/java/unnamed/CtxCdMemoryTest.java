/*
 * Reports memory usage measures for one cloud customer. The constructor reads customer,
 * credential-file, region and proxy parameters, and builds a CtxCloudHelper only when both
 * customer id and secure client file path are set. computeMeasures then needs, in order, an access
 * token, a successful authentication check and a usage fetch. After that it reads the static
 * memoryHash entry for the customer and turns each of its keys into a measure.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxCdMemoryTest extends GenericTest{
	
	
	private String customerId = "";
	private String secureClientFilePath = "";
	/**
	 * Default endpoint, kept when Region_endpoint is absent or set to "Null" or "None".
	 */
	private String regionEndpoint = "api-us.cloud.com";
	private CtxCloudHelper ctxCloudHelperObj = null;
	private String proxyHost = "none";
	/**
	 * A value of -1 means no port; it is kept when Proxy_port is absent or not an integer.
	 */
	private int proxyPort = -1;
	private String proxyUserName = "none";
	private String proxyPassword = "none";
	private boolean isProxy = false;
	private boolean isSSLProxy = false;
	
	public CtxCdMemoryTest(String[] argv)
	{
		super(argv);
		setMeasureCount(measureCount);

		isNewDynamicInfoTest = true;
		
		String str = getValueForParam("Customer_Id");
		// Values are trimmed, and "Null" or "None" in any case count as not set, which leaves the
		// default.
		if(str != null && !str.trim().equalsIgnoreCase("Null") && !str.trim().equalsIgnoreCase("None")) {
			this.customerId = str.trim();
		}
		
		str = getValueForParam("Secure_Client_File_Path");
		if(str != null && !str.trim().equalsIgnoreCase("Null") && !str.trim().equalsIgnoreCase("None")) {
			this.secureClientFilePath = str.trim();
		}

		str = getValueForParam("Region_endpoint");
		if(str != null && !str.trim().equalsIgnoreCase("Null") && !str.trim().equalsIgnoreCase("None")) {
			this.regionEndpoint = str.trim();
		}
		
		//set the proxy values (if any)
		str = getValueForParam("Proxy_host");
		// Only a proxy host turns isProxy on; a port alone does not.
		if(str != null && !str.trim().equalsIgnoreCase("Null") && !str.trim().equalsIgnoreCase("None")) {
			this.proxyHost = str.trim();
			isProxy = true;
		}
		
		str = getValueForParam("Proxy_port");
		int proxyPortInt = -1;
		if(str != null && !str.trim().equalsIgnoreCase("Null") && !str.trim().equalsIgnoreCase("None")) {
			String portStr = str.trim();
			try {
				proxyPortInt = Integer.parseInt(portStr.trim());
			}catch(Exception e) {
				//do nothing
			}
		}
		this.proxyPort = proxyPortInt;
		
		str = getValueForParam("Proxy_username");
		if(str != null && !str.trim().equalsIgnoreCase("Null") && !str.trim().equalsIgnoreCase("None")) {
			this.proxyUserName = str.trim();
		}
		
		str = getValueForParam("Proxy_password");
		if(str != null && !str.trim().equalsIgnoreCase("Null") && !str.trim().equalsIgnoreCase("None")) {
			this.proxyPassword = str.trim();
		}
		
		str = getValueForParam("Proxy_ssl");
		// Only "true" or "yes", in any case, enable it; an absent parameter keeps the default
		// false.
		if(str != null) {
			str = str.trim();
			if(str.equalsIgnoreCase("true") || str.equalsIgnoreCase("yes")) {
				isSSLProxy = true;
			}else {
				isSSLProxy = false;
			}
		}
		
		// Without both values the helper stays null, and every computeMeasures call returns at
		// once.
		if(customerId.length() >0 && secureClientFilePath.length() > 0) {
			ctxCloudHelperObj = new CtxCloudHelper(customerId, secureClientFilePath, regionEndpoint, isProxy, proxyHost, proxyPort, isSSLProxy);
		}
	}



	@Override
	public void computeMeasures(Hashtable allStatsHash) {
		try {
			if(ctxCloudHelperObj == null) {
				System.out.println("[" + entity + "] Citrix Cloud object is NULL. So return!");
				return;
			}
			
			String accessToken = ctxCloudHelperObj.getAccessToken();
			if(accessToken == null || accessToken.trim().length() ==0) {
				System.out.println("[" + entity + "] Citrix Cloud accessToken is NULL OR length is ZERO. So return!");
				return;
			}
			
			//to authenticate
			boolean isAuthenticate = ctxCloudHelperObj.isAuthenticate(accessToken);
			if(!isAuthenticate) {
				//not authenticated. So return
				System.out.println("[" + entity + "] Citrix Cloud authentication failed. So return!");
				return;
			}
			
			//fetch the edge server usage
			ctxCloudHelperObj.getEdgeServerUsage(accessToken);
			
			// Looked up by customerId after the usage fetch. A missing or empty table ends the run
			// without adding measures.
			Hashtable memoryDataHash = (Hashtable) CtxCloudHelper.memoryHash.get(customerId);
			if(memoryDataHash == null || memoryDataHash.size() == 0) {
				System.out.println("[" + entity + "] Memory Usage Not found. So return!");
				return;
			}
			
			//to add the data to measures/generate measures
			Enumeration keys = memoryDataHash.keys();
			String measureName = "";
			String key = null;
			ArrayList valArr = null;
			
			while(keys.hasMoreElements()) {
				key = (String)keys.nextElement();
				// The table key is used unchanged as the measure name, and keys with null or empty
				// value lists are skipped.
				measureName = key;
				
				valArr = (ArrayList) memoryDataHash.get(key);
				
				if(valArr == null || valArr.size() == 0) {
					continue;
				}
				
				addNewMeasure(measureName, valArr);
			}
		}catch(Exception e) {
			// Errors are logged with the full stack trace against this entity and are not
			// rethrown.
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", this.entity, stackTrace);
		}
	}

}
