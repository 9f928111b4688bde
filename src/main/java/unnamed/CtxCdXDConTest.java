/*
 * Measures whether a Citrix Cloud connection can be established and how long it takes, reporting
 * two values: availability (100 or 0) and response time in seconds (-5 when unavailable). The
 * constructor reads the test parameters once and selects one of two modes. In script mode,
 * computeMeasures runs a PowerShell script and parses its output. Otherwise it requests an access
 * token through CtxCloudHelper and checks it. Both paths add a single measure list, with
 * availability first.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxCdXDConTest extends GenericTest
{
	private String customerId = "";
	private String secureClientFilePath = "";
	private String regionEndpoint = "api-us.cloud.com";

	private String proxyHost = "none";
	private String proxyPort = "none";
	/**
	 * Stays -1 if Proxy_port is unset or is not an integer, and is passed to CtxCloudHelper as is.
	 */
	private int proxyPortNo = -1;
	private String proxyUserName = "none";
	private String proxyPassword = "none";
	private boolean isProxy = false;
	private boolean isProxySsl = false;
	private String command = "";
	private boolean isUseScript = false;

	private CtxCloudHelper ctxCloudHelperObj = null;

	public CtxCdXDConTest(String args[]){
		super(args);

		String customerIdParam = getValueForParam("Customer_Id");
		// A parameter counts as unset when it is null or its trimmed value is "Null" or "None" in
		// any case. The same rule is repeated for each parameter below.
		if(customerIdParam != null  && !customerIdParam.trim().equalsIgnoreCase("Null") && !customerIdParam.trim().equalsIgnoreCase("None"))
		{
			customerId =  customerIdParam;
			// Setting a customer ID also sets the global AgentDiscovery.isToRunDiscovery flag.
			AgentDiscovery.isToRunDiscovery = true;
		}

		String secureClientFilePathParam = getValueForParam("Secure_Client_File_Path");
		if(secureClientFilePathParam != null  && !secureClientFilePathParam.trim().equalsIgnoreCase("Null") && !secureClientFilePathParam.trim().equalsIgnoreCase("None"))
		{
			secureClientFilePath =  secureClientFilePathParam;
		}

		/** To get Region Endpoint - Parameter **/
		String regionEndpointParam = getValueForParam("Region_endpoint");
		if(regionEndpointParam != null  && !regionEndpointParam.trim().equalsIgnoreCase("Null") && !regionEndpointParam.trim().equalsIgnoreCase("None"))
		{
			regionEndpoint =  regionEndpointParam.trim();
		}

		String proxy_hostParam = getValueForParam("Proxy_host");
		if(proxy_hostParam != null && !proxy_hostParam.trim().equalsIgnoreCase("Null") && !proxy_hostParam.trim().equalsIgnoreCase("None")) 
		{
			proxyHost =  proxy_hostParam.trim();
			isProxy = true;
		}

		String proxy_portParam = getValueForParam("Proxy_port");
		if(proxy_portParam != null && !proxy_portParam.trim().equalsIgnoreCase("Null") && !proxy_portParam.trim().equalsIgnoreCase("None") ) 
		{
			proxyPort =  proxy_portParam.trim();
			try{
				proxyPortNo = Integer.parseInt(proxyPort.trim());
			}
			catch(Exception e){}
		}

		String proxy_userNameParam = getValueForParam("Proxy_username");
		if(proxy_userNameParam != null && !proxy_userNameParam.trim().equalsIgnoreCase("Null") && !proxy_userNameParam.trim().equalsIgnoreCase("None") ) 
		{
			proxyUserName =  proxy_userNameParam.trim();
		}

		String proxy_passwdParam = getValueForParam("Proxy_password");
		if(proxy_passwdParam != null && !proxy_passwdParam.trim().equalsIgnoreCase("Null") && !proxy_passwdParam.trim().equalsIgnoreCase("None") ) 
		{
			proxyPassword =  proxy_passwdParam.trim();
		}

		String proxy_sslParam = getValueForParam("Proxy_ssl");
		// Only "true" or "yes", in any case, turns the flag on, and any other present value turns
		// it off. The Use_script parameter below follows the same rule.
		if(proxy_sslParam != null )
		{
			String temp = proxy_sslParam.trim();
			if(temp.equalsIgnoreCase("true") || temp.equalsIgnoreCase("yes")) isProxySsl = true;
			else   isProxySsl = false;
		}

		// Use_script parameter
		String useScriptParam = getValueForParam("Use_script");
		System.out.println("["+entity+"] Use_script useScriptParam "+useScriptParam);

		if(useScriptParam != null )
		{
			String temp = useScriptParam.trim();
			if(temp.equalsIgnoreCase("true") || temp.equalsIgnoreCase("yes"))	isUseScript = true;			
			else   isUseScript = false;  	
		}

		// Script mode only fixes the script path, using the signed-script copy when
		// EgMainAgent.isPSSignedScriptEnabled is set. Java mode creates the helper only when both
		// the customer ID and the secure client file path are non-empty; otherwise executeJava
		// later returns without adding a measure.
		if(isUseScript){
			command = EgInstallInfo.getInstallDir()+"/lib/CitrixCloudConnector.ps1";
			if(EgMainAgent.isPSSignedScriptEnabled){
				command = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/CitrixCloudConnector.ps1";			
			}
		}
		else {
			/** For getting Access Token (using JAVA API) **/
			if((customerId.length() > 0) && (secureClientFilePath.length() > 0) )
				ctxCloudHelperObj = new CtxCloudHelper(customerId, secureClientFilePath, regionEndpoint, isProxy, proxyHost, proxyPortNo, isProxySsl);
		}
	}//End of CtxCdXDConTest

	/**
	 * patternsHt is not used, and the mode chosen in the constructor decides the path.
	 */
	public void computeMeasures(Hashtable patternsHt){
		if(isUseScript){
			execteScript();
		}else {
			executeJava();
		}
	}//End of computeMeasures

	public void execteScript(){

		ArrayList<String> arrOutput = null;

		ArrayList<ArrayList<String>> arrCmdOutPut = null;
		double xdConAvailability  = 0;
		// -5 is the response time reported whenever availability stays 0.
		double xdContResTime = -5;

		String errorMsg = "";

		if(customerId.trim().length() == 0){
			errorMsg = "Configure the valid Customer ID.";
		}

		if(secureClientFilePath.trim().length() == 0){
			try{
				File file=new File(secureClientFilePath);
				if(file == null || !file.exists() ){				
					errorMsg = errorMsg + "The given secure client file is not available in this location " + secureClientFilePath + ". Please enter the valid file path.";	
				}
			}catch(Exception e){ e.printStackTrace(); }			
		}

		// Any validation message is logged, and the method returns without adding a measure.
		if(errorMsg.length() > 0){
			logToErrorFile("ERROR", entity,errorMsg);
			return;			
		}

		// Customer ID and file path are passed as single-quoted script arguments.
		String finalCmd = command +" '"+customerId+"' '"+secureClientFilePath+"'";

		if(!proxyHost.equalsIgnoreCase("none")) 
		{
			String proxyURLStr = "http";		
			if(isProxySsl)
				proxyURLStr = "https";
			String passduser=proxyPassword;
			if(!proxyPassword.equalsIgnoreCase("none") ) passduser=EgCrypt.oldencrypt(proxyPassword);
			proxyURLStr +=  "://"+proxyHost+":"+proxyPort+"#"+proxyUserName+"#"+passduser;
			finalCmd += " '"+EgInstallInfo.getInstallDir()+"' "+proxyURLStr;
		}

		System.out.println("["+entity+"] finalCmd="+finalCmd);
		try{
			EgUtilities egutil = EgUtilities.createInstance();
			long st = System.currentTimeMillis();			
			// The returned lists are read as standard output at index 0 and error lines at index
			// 1. Only the PowerShell run itself is timed.
			arrCmdOutPut = egutil.getExecOutputLinesForPSCommand(finalCmd);
			long et = System.currentTimeMillis();

			if(arrCmdOutPut != null && arrCmdOutPut.size() > 0)
				arrOutput	= arrCmdOutPut.get(0);

			// A non-empty error list aborts with two log entries and no measure, even if standard
			// output was also produced.
			if(arrCmdOutPut != null && arrCmdOutPut.size() > 1)	{
				ArrayList<String> templist=arrCmdOutPut.get(1);				
				if(templist!=null && templist.size()>0){
					String errLine=templist.toString();
					logToErrorFile("ERROR", entity, "Could not execute powershell command. Please ensure that Citrix Cloud Powershell SDK is installed.");
					logToErrorFile("ERROR", entity, errLine);	
					return;				
				}


			}


			if(arrOutput == null || arrOutput.size() == 0){
				return;	
			}

			int listSize = arrOutput.size();

			//********************** Line Parsing ************************

			for(int loop = 0; loop < listSize; loop ++)	{
				String linedata	= arrOutput.get(loop);

				if(linedata == null || linedata.trim().length() == 0) continue;

				linedata = linedata.trim();	

				// line of the form: Site Name=<name>
				if(linedata.startsWith("Site Name=")){
					// A "Site Name=" line with a non-empty value anywhere in the output sets
					// availability to 100. Other lines are ignored, and a line with an empty name
					// leaves availability at 0.
					int temp=linedata.indexOf("=");
					if(temp>-1){
						String name=linedata.substring(temp+1).trim();
						if(name.length()>0){
							xdConAvailability=100;
						}						
					}					
				}
			}

			// The response time is the script's elapsed time, so st and et 2350 ms apart give
			// 2.35.
			if(xdConAvailability>0){
				xdContResTime = (et-st) / 1000.0;
			}

			// The order matters: availability first, then response time.
			ArrayList<Double>	currentMeasureList1 = new ArrayList<Double>();			
			currentMeasureList1.add(new Double(xdConAvailability));
			currentMeasureList1.add(new Double(xdContResTime));			
			addNewMeasure(currentMeasureList1);			

			return;		

		}catch(Exception e){
			// Exceptions are logged using errorMsg, which is empty at this point, so the exception
			// details are not written.
			logToErrorFile("ERROR", entity,errorMsg);


		}	

	}//End of execteScript

	/** To get Access Token and measure the Generic Test params**/
	private void executeJava()	{

		String accessToken = null; 
		double 	ctxConnectionAvailability = 0, ctxContResTime = -5;
		long st = 0, et = 0;
		try {

			System.out.println("["+entity+"] Using JAVA ");
			if(ctxCloudHelperObj == null)
			{	/** Parameters not configured properly, Citrix Cloud object not created **/
				System.out.println("["+entity+"] Citrix Cloud object is NULL. So return!");
				return;	
			}

			// Only the token request is timed. The authentication check after it is not included
			// in the response time.
			st  = System.currentTimeMillis();
			accessToken = ctxCloudHelperObj.getAccessToken();            /** Get Access Token from CITRIX CLoud using JAVA API */
			et = System.currentTimeMillis();
			System.out.println("["+entity+"] accessToken received: "+(accessToken != null && accessToken.trim().length() > 0));

			// An empty or null token, or a failed authentication, still adds a measure of 0 and
			// -5.
			if((accessToken != null) && (accessToken.trim().length() > 0)){
				
				boolean authenticate = ctxCloudHelperObj.isAuthenticate(accessToken);
				
				if(authenticate == true){
					
					ctxConnectionAvailability = 100.0;
					ctxContResTime =  (et-st) / 1000.0;
					
				}else{
					System.out.println("["+entity+"] Citrix Cloud authentication failed. So return!");
				}
			}	/** end if **/	
			
			ArrayList<Double> currentMeasureList = new ArrayList<Double>();
			currentMeasureList.add(new Double(ctxConnectionAvailability));
			currentMeasureList.add(new Double(ctxContResTime));
			addNewMeasure(currentMeasureList);
		}
		catch(Exception e)
		{	
			// On an exception, the full stack trace is logged and no measure is added.
			String errorMsg  = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity,errorMsg );
		}
	} /** End of function executeJava() **/

}
