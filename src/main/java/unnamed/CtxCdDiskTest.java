/*
 * Reports disk usage figures fetched from a cloud service through CtxCloudHelper, one measure row
 * per server and disk. The constructor reads account, region and proxy parameters, and it builds
 * the helper only when both a customer id and a secure client file path are given. Each
 * computeMeasures call then gets an access token, checks it and requests edge server usage. It
 * then reads the results from the static CtxCloudHelper.diskHash entry for this customer, which
 * maps a server id to a map from disk name to a value list.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxCdDiskTest extends GenericTest {

	private String customerId = "";
	private String secureClientFilePath = "";
	/**
	 * Kept when Region_endpoint is missing or reads "Null" or "None".
	 */
	private String regionEndpoint = "api-us.cloud.com";

	private CtxCloudHelper ctxCloudHelperObj = null;
	
	//Proxy
	private String proxyHost = "none";
    /**
     * Stays -1 when Proxy_port is absent or not an integer, because the parse error is swallowed.
     */
    private int proxyPort = -1;
    private String proxyUserName = "none"; 
	private String proxyPassword = "none";
	private boolean isProxy = false;
	private boolean isSSLProxy = false;

	public CtxCdDiskTest(String[] tokens) {
		super(tokens);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		String eachParamValue = null;
		
		// Every text parameter follows the same rule: the trimmed value replaces the default
		// unless it is null or reads "Null" or "None" in any case.
		eachParamValue = getValueForParam("Customer_Id");
		if (eachParamValue != null && !eachParamValue.trim().equalsIgnoreCase("Null") && !eachParamValue.trim().equalsIgnoreCase("None"))
			customerId = eachParamValue.trim();
		
		eachParamValue = getValueForParam("Secure_Client_File_Path");
		if (eachParamValue != null && !eachParamValue.trim().equalsIgnoreCase("Null") && !eachParamValue.trim().equalsIgnoreCase("None"))
			secureClientFilePath = eachParamValue.trim();
		
		eachParamValue = getValueForParam("Region_endpoint");
		if (eachParamValue != null && !eachParamValue.trim().equalsIgnoreCase("Null") && !eachParamValue.trim().equalsIgnoreCase("None"))
			regionEndpoint = eachParamValue.trim();
		
		// proxy setup
		eachParamValue = getValueForParam("Proxy_host");
		// Only a usable host sets isProxy; a port or credentials given alone do not.
		if (eachParamValue != null && !eachParamValue.trim().equalsIgnoreCase("Null") && !eachParamValue.trim().equalsIgnoreCase("None")) {
			proxyHost =  eachParamValue.trim(); 
			isProxy = true;
		}
		
		eachParamValue = getValueForParam("Proxy_port");
		if (eachParamValue != null && !eachParamValue.trim().equalsIgnoreCase("Null") && !eachParamValue.trim().equalsIgnoreCase("None")) {
			String port = (eachParamValue.trim());
			try {
				proxyPort = Integer.parseInt(port.trim());
			} catch (Exception e) {
			}
		}
		
		eachParamValue = getValueForParam("Proxy_username");
		if (eachParamValue != null && !eachParamValue.trim().equalsIgnoreCase("Null") && !eachParamValue.trim().equalsIgnoreCase("None"))
			proxyUserName = eachParamValue.trim();
		
		eachParamValue = getValueForParam("Proxy_password");
		if (eachParamValue != null && !eachParamValue.trim().equalsIgnoreCase("Null") && !eachParamValue.trim().equalsIgnoreCase("None"))
			proxyPassword = eachParamValue.trim();

		eachParamValue = getValueForParam("Proxy_ssl");
		// Any value that is present is checked here, and anything other than "true" or "yes" turns
		// SSL proxying off.
		if (eachParamValue != null)  {
			eachParamValue = eachParamValue.trim();
			isSSLProxy = (eachParamValue.equalsIgnoreCase("true") || eachParamValue.equalsIgnoreCase("yes") ) ? true: false;
		}
		// creating object only
		if (customerId.length() > 0 && secureClientFilePath.length()>0)
			ctxCloudHelperObj = new CtxCloudHelper(customerId, secureClientFilePath, regionEndpoint, isProxy, proxyHost, proxyPort, isSSLProxy);
		
	}

	@Override
	public void computeMeasures(Hashtable dataHash) {
		try {
			
			// find access token
			if ( ctxCloudHelperObj == null ) {
				System.out.println("[" + entity + "] Citrix Cloud object is NULL. So return!");
				return;
			}
			
			String accessToken = ctxCloudHelperObj.getAccessToken();

			if (accessToken == null || accessToken.trim().length() == 0 ) {
				System.out.println("[" + entity + "] Citrix Cloud accessToken is NULL OR length is ZERO. So return!");
				return;
			}

			boolean isAuthenticated = ctxCloudHelperObj.isAuthenticate(accessToken);
			
			if (isAuthenticated == false) {
				System.out.println("[" + entity + "] Citrix Cloud authentication failed. So return!");
				return;
			}
			
			//getting all the disk usage information using token 
			ctxCloudHelperObj.getEdgeServerUsage(accessToken);
			
			// Getting all the records for disks and edge servers
			Hashtable serverDiskHash = null;
			Hashtable diskUsageHash = null;
			ArrayList diskUsageInfo = null;
			String serverId = "", diskName = "";
			
			// The static map is keyed by customer id, and this lookup happens after the usage call
			// above.
			serverDiskHash = (Hashtable)CtxCloudHelper.diskHash.get(this.customerId);
			if (serverDiskHash == null || serverDiskHash.size() == 0 ) {
				System.out.println("[" + entity + "] Disk Usage Not found. So return!");
				return;
			}
			
			Enumeration serverEnum = serverDiskHash.keys();
			while (serverEnum.hasMoreElements()) {
				serverId = (String)serverEnum.nextElement();
				
				diskUsageHash = (Hashtable)serverDiskHash.get(serverId);
				if (diskUsageHash == null || diskUsageHash.size() == 0 ) continue;
				
				Enumeration enumkeys = diskUsageHash.keys();
			
				while (enumkeys.hasMoreElements()) {
					diskName = (String)enumkeys.nextElement();
					
					diskUsageInfo = (ArrayList)diskUsageHash.get(diskName);
					// Lists with fewer than four values are skipped. Longer ones are passed on as
					// they are, under a key that joins the server id and disk name with a colon,
					// for example "srv1:C:".
					if ( diskUsageInfo == null || diskUsageInfo.size() < 4)  continue;
					
					addNewMeasure(serverId+":"+diskName, diskUsageInfo);
				}				
			}
			
		} catch (Exception ex) {
			String message = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, message);
		}
	}
}
