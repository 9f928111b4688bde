/*
 * Collects cloud license usage for one monitored entity and turns it into a fixed row of 21
 * measure values. The constructor reads the customer, secure client file, region and proxy
 * parameters, and it builds the cloud helper only when both customer id and client file path are
 * set. computeMeasures then gets an access token, checks authentication, and fetches the usage
 * list and the license type. It picks one of two setters by substrings of the lower-cased type,
 * and each setter parses the helper's string values through getDoubleValue, derives used and
 * available counts and percentages, and passes the row to addNewMeasure. The releasable user and
 * device lists are shared fields: freeTest resets them, and the non-CCU setter refills them.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Exceptions raised while computing measures are caught inside computeMeasures and the two
 * setters, and they are written to the error log under entity instead of propagating.
 */
public class CtxCdLicenseTest extends GenericTest {

	// user Releasable license details
	public ArrayList userDDList = new ArrayList();
	// machine Releasable license details
	public ArrayList deviceDDList = new ArrayList();
	
	// customer Id
	private String	customerId						= "";
	// file path of secure client file
	private String	secureClientFilePath			= "";
	
	// region endpoint URL api-us.cloud.com,api-eu.cloud.com, api.ap-s.cloud.com
	private String	regionEndpoint					= "api-us.cloud.com";
	
	// flag to show user releasable license
	private boolean showUserLicense					= false;
	// flag to show machine releasable license
	private boolean showDeviceLicense				= false;
	/**
	 * Stays null unless the constructor received a non-empty customer id and a non-empty secure
	 * client file path; computeMeasures checks for null before any network call.
	 */
	private CtxCloudHelper ctxCloudHelperObj		= null;
	
	// proxy host
	private String	proxyHost						= "none";
	// proxy port
	private int		proxyPort						= -1;
	// proxy user name
	private String	proxyUserName					= "none";
	// proxy user password
	private String	proxyPassword					= "none";
	// flag enable proxy
	private boolean isProxy							= false;
	// flag enable SSL proxy
	private boolean isSSLProxy						= false;
	
	/**
	 * Each optional parameter is trimmed and ignored when it is absent or equal, ignoring case, to
	 * Null or None, so the field keeps its default; for example, a Region_endpoint of " none "
	 * leaves the default region in place.
	 */
	public CtxCdLicenseTest(String[] args) {
		super(args);

		// Initiating the measure count...
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		needAgentlessDD = true;
		
		String customerIdStr = getValueForParam("Customer_Id");
		if ((customerIdStr != null) && 
				(!customerIdStr.trim().equalsIgnoreCase("Null")) && 
				(!customerIdStr.trim().equalsIgnoreCase("None"))) 
		{
			customerId = customerIdStr.trim();
		}
		
		String secureClientFilePathStr = getValueForParam("Secure_Client_File_Path");
		if ((secureClientFilePathStr != null) && 
				(!secureClientFilePathStr.trim().equalsIgnoreCase("Null")) && 
				(!secureClientFilePathStr.trim().equalsIgnoreCase("None"))) 
		{
			secureClientFilePath = secureClientFilePathStr.trim();
		}
		
		String regionEndpointStr = getValueForParam("Region_endpoint");
		if ((regionEndpointStr != null) && 
				(!regionEndpointStr.trim().equalsIgnoreCase("Null")) && 
				(!regionEndpointStr.trim().equalsIgnoreCase("None"))) 
		{
			regionEndpoint = regionEndpointStr.trim();
		}
		
		String proxyHostStr = getValueForParam("Proxy_host");
		if ((proxyHostStr != null) && 
				(!proxyHostStr.trim().equalsIgnoreCase("Null")) && 
				(!proxyHostStr.trim().equalsIgnoreCase("None"))) 
		{
			proxyHost = proxyHostStr.trim();
			// Only a usable host turns the proxy on; a port or credentials given without a host
			// leave isProxy false.
			isProxy = true;
		}
		
		String proxyPortStr = getValueForParam("Proxy_port");
		if ((proxyPortStr != null) && 
				(!proxyPortStr.trim().equalsIgnoreCase("Null")) && 
				(!proxyPortStr.trim().equalsIgnoreCase("None"))) 
		{
			String proxyPortStr1 = proxyPortStr.trim();
			try{
				// A port that does not parse, such as "80a", throws here, the exception is
				// ignored, and proxyPort stays -1.
				proxyPort = Integer.parseInt(proxyPortStr1.trim());
			}catch(Exception e){
			}
		}
		
		String proxyUserNameStr = getValueForParam("Proxy_username");
		if ((proxyUserNameStr != null) && 
				(!proxyUserNameStr.trim().equalsIgnoreCase("Null")) && 
				(!proxyUserNameStr.trim().equalsIgnoreCase("None"))) 
		{
			proxyUserName = proxyUserNameStr.trim();
		}
		
		String proxyPasswordStr = getValueForParam("Proxy_password");
		if ((proxyPasswordStr != null) && 
				(!proxyPasswordStr.trim().equalsIgnoreCase("Null")) && 
				(!proxyPasswordStr.trim().equalsIgnoreCase("None"))) 
		{
			proxyPassword = proxyPasswordStr.trim();
		}
		
		String isSSLProxyStr = getValueForParam("Proxy_ssl");
		// Unlike the other parameters, this one has no Null/None filter: any present value other
		// than true or yes, including None, sets the flag false, and an absent parameter leaves it
		// false.
		if (isSSLProxyStr != null) 
		{
			String isSSLProxyStr1 = isSSLProxyStr.trim();
			if(isSSLProxyStr1.equalsIgnoreCase("true") || 
					isSSLProxyStr1.equalsIgnoreCase("yes"))
			{
				isSSLProxy = true;
			}
			else
			{
				isSSLProxy = false;
			}
		}
		
		String showUserLicenseStr = getValueForParam("Show_user_releasable_license");
		if ((showUserLicenseStr != null) && 
				(!showUserLicenseStr.trim().equalsIgnoreCase("Null")) && 
				(!showUserLicenseStr.trim().equalsIgnoreCase("None"))) 
		{
			// Only true or yes, in any case, enable the flag; any other non-Null value disables
			// it. The device flag below follows the same rule.
			if(showUserLicenseStr.trim().equalsIgnoreCase("true") || 
					showUserLicenseStr.trim().equalsIgnoreCase("yes"))
			{
				showUserLicense = true;
			}
			else
			{
				showUserLicense = false;
			}
		}
		
		String showDeviceLicenseStr = getValueForParam("Show_device_releasable_license");
		if ((showDeviceLicenseStr != null) && 
				(!showDeviceLicenseStr.trim().equalsIgnoreCase("Null")) && 
				(!showDeviceLicenseStr.trim().equalsIgnoreCase("None"))) 
		{
			if(showDeviceLicenseStr.trim().equalsIgnoreCase("true") || 
					showDeviceLicenseStr.trim().equalsIgnoreCase("yes"))
			{
				showDeviceLicense = true;
			}
			else
			{
				showDeviceLicense = false;
			}
		}
		
		//CITRIX CLOUD HELPER object initialization...
		if(customerId.length() > 0 && secureClientFilePath.length() > 0)
		{
			// The helper gets the region and the proxy host, port and SSL flag once, at
			// construction, so parameter values take effect only when the test object is built.
			ctxCloudHelperObj = new CtxCloudHelper(customerId, secureClientFilePath, regionEndpoint,
					isProxy, proxyHost, proxyPort, isSSLProxy);
		}
		
	}

	/**
	 * Assigns new empty lists rather than clearing the old ones, so a reference taken earlier to a
	 * previous list keeps its contents.
	 */
	@Override
	public void freeTest() {
		// free user releasable license
		userDDList = new ArrayList();
		// free device releasable license
		deviceDDList = new ArrayList();
	}

	/**
	 * Runs the steps in a fixed order: helper check, token, authentication, usage list, license
	 * type, then dispatch. Each failed step returns without adding a measure row.
	 */
	@Override
	public void computeMeasures(Hashtable tab) {

		try
		{
			if(ctxCloudHelperObj == null)
			{
				System.out.println("["+entity+"] Citrix Cloud object is NULL. So return!");
				return;
			}
			
			// get access Token
			String accessTokenStr = ctxCloudHelperObj.getAccessToken();
			
			// A blank token counts as missing, so authentication is never tried with whitespace.
			if(accessTokenStr == null || accessTokenStr.trim().length() == 0)
			{
				System.out.println("["+entity+"] Citrix Cloud accessToken is NULL OR length is ZERO. So return!");
				return;
			}
					
			// check authentication
			boolean isAuthenticate = ctxCloudHelperObj.isAuthenticate(accessTokenStr);
					
			if(isAuthenticate == false)
			{
				System.out.println("["+entity+"] Citrix Cloud authentication failed. So return!");
				return;
			}
			
			// get license usages
			ArrayList licenseUsageList = ctxCloudHelperObj.getCloudLicenseUsages(accessTokenStr);
			// A null usage list becomes empty so the setters can call size on it without a null
			// check.
			if(licenseUsageList == null)
			{
				licenseUsageList = new ArrayList();
			}
			
			// get license information
			String licenseType = ctxCloudHelperObj.getLicenseType(customerId);
			// A null type becomes empty, so neither substring matches and no row is added in this
			// run.
			if(licenseType == null)
			{
				licenseType = "";
			}
			
			// Lower-casing makes both substring checks case-insensitive.
			licenseType = licenseType.toLowerCase();
			System.out.println("["+entity+"] licenseType "+licenseType);
			
			// License types without this substring produce no measure row in this run; a type that
			// also contains "ccu" goes to the CCU setter, and every other matching type goes to
			// the other setter.
			if(licenseType.indexOf("xendesktop") > -1)
			{
				// checking XenDesktop CCU
				if(licenseType.indexOf("ccu") > -1)
				{
					setCloudLicenseUsagesXDCCU(accessTokenStr, licenseUsageList);
				}
				else
				{
					// checking XenDesktop CSP/user/device
					setCloudLicenseUsagesXDCSP(accessTokenStr, licenseUsageList);
				}
			}
		}
		catch (Exception e) 
		{
			// Any exception, including one from a helper call, ends up here as a logged stack
			// trace for entity.
			String logContent = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,logContent);
		}
	}
	
	/**
	 * Resets and optionally refills the releasable lists, reads usage and active-use values by
	 * fixed list positions, derives used and available figures against the CCU entitlement at
	 * usage position 1, and adds one 21-value row.
	 */
	private void setCloudLicenseUsagesXDCSP(String accessTokenStr,ArrayList licenseUsageList)
	{
		try
		{
			// free user releasable license
			userDDList = new ArrayList();
			// free device releasable license
			deviceDDList = new ArrayList();
			
			// get cloud active use values (Concurrent, User, Supplemental, Instance)
			ArrayList licenseActiveUseList = ctxCloudHelperObj.getCloudLicenseActiveUse(accessTokenStr);
			// Returning here happens after the releasable lists were reset, so they stay empty and
			// no row is added, even when the usage list has data.
			if(licenseActiveUseList == null || licenseActiveUseList.size() == 0)
			{
				return;
			}
			
			// get releasable user license
			if(showUserLicense)
			{
				ArrayList userList = ctxCloudHelperObj.getReleasableLicenses(accessTokenStr,
						"user");
				if(userList == null)
				{
					userList = new ArrayList();
				}
				
				// A shallow copy, so later changes to the helper's list do not alter userDDList;
				// the device list below is copied the same way.
				userDDList = (ArrayList) userList.clone();
			}
			
			// get releasable device license
			if(showDeviceLicense)
			{
				ArrayList machineList = ctxCloudHelperObj.getReleasableLicenses(accessTokenStr,
						"device");
				if(machineList == null)
				{
					machineList = new ArrayList();
				}
				
				deviceDDList = (ArrayList) machineList.clone();
			}
			
			// Every value stays 0.0 when its source list is too short, so a short list yields a
			// row of zeros rather than an error.
			double licenseTotal = 0.0;
			double licenseCCU = 0.0;
			double licenseUser = 0.0;
			
			double licenseTotalInUse = 0.0;
			double licenseCCUInUse = 0.0;
			double licenseUserInUse = 0.0;
			double licenseSupplementalInUse = 0.0;
			double licenseNamedUserInUse = 0.0;
			double licenseInstanceInUse = 0.0;

			double licenseUsed = 0.0;
			double licenseUsedProsentage = 0.0;
			double licenseAvailable = 0.0;
			double licenseAvailableProsentage = 0.0;
			
			double licenseConcurrentActive = 0.0;
			double licenseConcurrentActivePerc = 0.0;
			
			double licenseUserActive = 0.0;
			double licenseUserActivePerc = 0.0;
			
			double licenseSupplementalActive = 0.0;
			double licenseSupplementalActivePerc = 0.0;
			
			double licenseInstanceActive = 0.0;
			double licenseInstanceActivePerc = 0.0;
			
			// The list must have at least ten entries, although only positions 0 to 8 are read.
			if(licenseUsageList != null && licenseUsageList.size() >= 10)
			{
				licenseTotal = getDoubleValue(licenseUsageList.get(0));
				
				licenseCCU = getDoubleValue(licenseUsageList.get(1));
				
				licenseUser = getDoubleValue(licenseUsageList.get(2));
				
				licenseNamedUserInUse = getDoubleValue(licenseUsageList.get(6));
				
				licenseCCUInUse = getDoubleValue(licenseUsageList.get(3));
				
				licenseUserInUse = getDoubleValue(licenseUsageList.get(4));
				
				licenseSupplementalInUse = getDoubleValue(licenseUsageList.get(5));
				
				licenseInstanceInUse = getDoubleValue(licenseUsageList.get(7));
				
				licenseTotalInUse = getDoubleValue(licenseUsageList.get(8));

				// With nothing in use, Used is the total at position 0 measured against the CCU
				// entitlement: a total of 50 and a CCU of 200 give 25%, available 150 and an
				// available percentage of 75%.
				if (licenseCCUInUse == 0.0 && licenseUserInUse == 0.0 && 
						licenseSupplementalInUse == 0.0 && licenseNamedUserInUse == 0.0)
				{
					licenseUsed = licenseTotal;
					//If no devices are reporting to the cloud, Used equals Total Entitlement and license measures are not applicable.
					if(licenseUsed > 0.0 && licenseCCU > 0.0)
					{
						licenseUsedProsentage = (licenseUsed/licenseCCU) * 100;
					}
					else
					{
						licenseUsedProsentage = 0.0;
					}
					
					if(licenseUsed < licenseCCU)
					{
						licenseAvailable = licenseCCU - licenseUsed;
					}
					else
					{
						licenseAvailable = 0.0;
					}
					
					if(licenseUsedProsentage < 100.0)
					{
						licenseAvailableProsentage = 100.0 - licenseUsedProsentage;
					}
					else
					{
						licenseAvailableProsentage = 0.0;
					}
				}
				else
				{
					// Used takes the smaller of the CCU-in-use and supplemental-in-use values: 80
					// and 30 give 30, so with a CCU of 200 the row has 15%, available 170 and 85%.
					// Used at or above the CCU floors available and its percentage at 0.
					licenseUsed = licenseCCUInUse;
					if(licenseSupplementalInUse < licenseUsed)
					{
						licenseUsed = licenseSupplementalInUse;
					}
					
					if(licenseUsed > 0.0 && licenseCCU > 0.0)
					{
						licenseUsedProsentage = (licenseUsed/licenseCCU) * 100;
					}
					else
					{
						licenseUsedProsentage = 0.0;
					}
					
					if(licenseUsed < licenseCCU)
					{
						licenseAvailable = licenseCCU - licenseUsed;
					}
					else
					{
						licenseAvailable = 0.0;
					}
					
					if(licenseUsedProsentage < 100.0)
					{
						licenseAvailableProsentage = 100.0 - licenseUsedProsentage;
					}
					else
					{
						licenseAvailableProsentage = 0.0;
					}
				}				
			}
			
			// Needs at least eight entries, read as four pairs of a count and a fraction. Each
			// fraction goes through getPercentValue, so 0.25 becomes 25.
			if(licenseActiveUseList != null && licenseActiveUseList.size() >= 8)
			{
				licenseConcurrentActive = getDoubleValue(licenseActiveUseList.get(0));
				licenseConcurrentActivePerc = getDoubleValue(licenseActiveUseList.get(1));
				licenseConcurrentActivePerc = getPercentValue(licenseConcurrentActivePerc);
						
				licenseUserActive = getDoubleValue(licenseActiveUseList.get(2));
				licenseUserActivePerc = getDoubleValue(licenseActiveUseList.get(3));
				licenseUserActivePerc = getPercentValue(licenseUserActivePerc);
						
				licenseSupplementalActive = getDoubleValue(licenseActiveUseList.get(4));
				licenseSupplementalActivePerc = getDoubleValue(licenseActiveUseList.get(5));
				licenseSupplementalActivePerc = getPercentValue(licenseSupplementalActivePerc);
						
				licenseInstanceActive = getDoubleValue(licenseActiveUseList.get(6));
				licenseInstanceActivePerc = getDoubleValue(licenseActiveUseList.get(7));
				licenseInstanceActivePerc = getPercentValue(licenseInstanceActivePerc);
			}
			
			// Both setters write the same 21 positions in the same order; any change to the order
			// must be made in both, or the values will land under the wrong measures.
			ArrayList measureList = new ArrayList();
			
			//Cloud License
			//0 LicenseService
			measureList.add(new Double(-5));
			//1 LicenseTotal
			measureList.add(new Double(licenseCCU));
			//2 LicenseEdition
			measureList.add(new Double(-5));
			//3 LicenseCCUInUse
			measureList.add(new Double(licenseCCUInUse));
			//4 LicenseUserInUse
			measureList.add(new Double(licenseUserInUse));
			//5 LicenseSupplementalInUse
			measureList.add(new Double(licenseSupplementalInUse));
			//6 LicenseNamedUserInUse
			measureList.add(new Double(licenseNamedUserInUse));
			//7 LicenseInstanceInUse
			measureList.add(new Double(licenseInstanceInUse));
			//8 LicenseTotalInUse
			measureList.add(new Double(-5));
			//9 LicenseUsed
			measureList.add(new Double(licenseUsed));
			//10 LicenseUsedProsentage
			measureList.add(new Double(licenseUsedProsentage));
			//11 LicenseAvailable
			measureList.add(new Double(licenseAvailable));
			//12 LicenseAvailableProsentage
			measureList.add(new Double(licenseAvailableProsentage));
			//13 LicenseConcurrentActive
			measureList.add(new Double(licenseConcurrentActive));
			//14 LicenseConcurrentActivePerc
			measureList.add(new Double(licenseConcurrentActivePerc));
			//15 LicenseUserActive
			measureList.add(new Double(licenseUserActive));
			//16 LicenseUserActivePerc
			measureList.add(new Double(licenseUserActivePerc));
			//17 LicenseSupplementalActive
			measureList.add(new Double(licenseSupplementalActive));
			//18 LicenseSupplementalActivePerc
			measureList.add(new Double(licenseSupplementalActivePerc));
			//19 LicenseInstanceActive
			measureList.add(new Double(licenseInstanceActive));
			//20 LicenseInstanceActivePerc
			measureList.add(new Double(licenseInstanceActivePerc));
			
			System.out.println("[CtxCdLicenseTest] measureList "+measureList);
			
			addNewMeasure(measureList);
		}
		catch (Exception e) 
		{
			String logContent = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,logContent);
		}	
	}
	
	// checking XenDesktop CCU
	private void setCloudLicenseUsagesXDCCU(String accessTokenStr,ArrayList licenseUsageList)
	{
		// Uses only the first six usage values: position 0 is both total and CCU, position 1 is
		// used, and positions 2 to 5 form two denominator and count pairs. The method adds one row
		// whose uncomputed positions hold -5.
		try
		{
			//XenDesktop CCU Cloud License
			System.out.println("["+entity+"] licenseUsageList "+licenseUsageList);
			
			// Fewer than six values adds no row.
			if(licenseUsageList.size() < 6)
			{
				return;
			}
			
			double licenseTotal = 0.0;
			double licenseCCU = 0.0;

			double licenseUsed = 0.0;
			double licenseUsedProsentage = 0.0;
			double licenseAvailable = 0.0;
			double licenseAvailableProsentage = 0.0;
			
			double licenseInstanceUsed = 0.0;
			double licenseInstanceUsedProsentage = 0.0;
			
			double value0 = getDoubleValue(licenseUsageList.get(0));
			double value1 = getDoubleValue(licenseUsageList.get(1));
			double value2 = getDoubleValue(licenseUsageList.get(2));
			double value3 = getDoubleValue(licenseUsageList.get(3));
			double value4 = getDoubleValue(licenseUsageList.get(4));
			double value5 = getDoubleValue(licenseUsageList.get(5));
		
			// For example, value0 100 and value1 40 give a used percentage of 40, available 60 and
			// an available percentage of 60. Available is not floored here, so used 120 against
			// total 100 gives available -20.
			licenseTotal = value0;
			licenseCCU= value0;
			licenseUsed = value1;
			licenseAvailable = licenseCCU - licenseUsed;
			
			if(licenseTotal > 0 && licenseUsed > 0)
			{
				licenseUsedProsentage = (licenseUsed/licenseTotal) * 100;
			}
			
			licenseAvailableProsentage = 100.0 - licenseUsedProsentage;
			
			// The percentage is value3 over value2, so 5 of 20 gives 25; a zero on either side
			// leaves it at 0.
			licenseInstanceUsed = value3;
			
			// instance usage is relative to the third value
			if(value2 > 0 && licenseInstanceUsed > 0)
			{
				licenseInstanceUsedProsentage = (licenseInstanceUsed/value2) * 100;
			}
			
			double vdiInUseData = value5;
			
			double vdiInUsePerc = 0.0;
			
			// VDI usage is relative to the fifth value
			if(vdiInUseData > 0.0 && value4 > 0.0)
			{
				// For example, value5 of 30 against value4 of 120 gives 25.
				vdiInUsePerc = (vdiInUseData/value4) * 100;
			}
			
			// Only positions 1 and 9 to 16 are computed here. The instance pair fills positions 13
			// and 14 and the VDI pair fills 15 and 16, in the slots the other setter uses for
			// concurrent and user active use.
			ArrayList measureList = new ArrayList();
			
			//Cloud License			
			//0 LicenseService
			measureList.add(new Double(-5));
			//1 LicenseTotal
			measureList.add(new Double(licenseTotal));
			//2 LicenseEdition
			measureList.add(new Double(-5));
			//3 LicenseCCUInUse
			measureList.add(new Double(-5));
			//4 LicenseUserInUse
			measureList.add(new Double(-5));
			//5 LicenseSupplementalInUse
			measureList.add(new Double(-5));
			//6 LicenseNamedUserInUse
			measureList.add(new Double(-5));
			//7 LicenseInstanceInUse
			measureList.add(new Double(-5));
			//8 LicenseTotalInUse
			measureList.add(new Double(-5));
			//9 LicenseUsed
			measureList.add(new Double(licenseUsed));
			//10 LicenseUsedProsentage
			measureList.add(new Double(licenseUsedProsentage));
			//11 LicenseAvailable
			measureList.add(new Double(licenseAvailable));
			//12 LicenseAvailableProsentage
			measureList.add(new Double(licenseAvailableProsentage));
			//13 LicenseConcurrentActive
			measureList.add(new Double(licenseInstanceUsed));
			//14 LicenseConcurrentActivePerc
			measureList.add(new Double(licenseInstanceUsedProsentage));
			//15 LicenseUserActive
			measureList.add(new Double(vdiInUseData));
			//16 LicenseUserActivePerc
			measureList.add(new Double(vdiInUsePerc));
			//17 LicenseSupplementalActive
			measureList.add(new Double(-5));
			//18 LicenseSupplementalActivePerc
			measureList.add(new Double(-5));
			//19 LicenseInstanceActive
			measureList.add(new Double(-5));
			//20 LicenseInstanceActivePerc
			measureList.add(new Double(-5));
			
			System.out.println("[CtxCdLicenseTest] XenDesktop CCU measureList "+measureList);
			
			addNewMeasure(measureList);
			
		}
		catch (Exception e) 
		{
			String logContent = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,logContent);
		}
	}
	
	/**
	 * Turns a helper value into a double, returning 0.0 for null, empty, "-" or unparseable text.
	 * For example, " 12.5 " gives 12.5 and "n/a" gives 0.0.
	 */
	private double getDoubleValue(Object valueObj)
	{
		double valueDbl = 0.0;
		
		if(valueObj == null)
		{
			return valueDbl;
		}
		
		// A non-String element makes this cast throw; the exception is not caught here and reaches
		// the calling setter's catch block, so that setter adds no row.
		String valueStr = (String)valueObj;
		
		if(valueStr == null)
		{
			return valueDbl;
		}
		
		valueStr = valueStr.trim();
		
		if(valueStr.length() == 0 || valueStr.equalsIgnoreCase("-"))
		{
			return valueDbl;
		}
		
		try
		{
			valueDbl = Double.parseDouble(valueStr);
		}
		catch(Exception e)
		{
			return valueDbl;
		}
		
		return valueDbl;
	}
	
	// calculate percent value
	private double getPercentValue(double value)
	{
		// Scales a fraction to a percentage and caps it at 100: 0.25 gives 25 and 1.3 gives 100.
		// Zero and negative inputs come back unchanged.
		if(value > 0.0)
		{
			value = value*100.0;
			if(value > 100.0)
			{
				value = 100.0;
			}
		}
		
		return value;
	}
	
}
