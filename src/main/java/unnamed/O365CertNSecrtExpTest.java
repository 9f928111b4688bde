/*
 * Runs a PowerShell script that reports a certificate value and a secret value for each app of an
 * Office 365 tenant, and turns its output into measures keyed by app name. The constructor reads
 * the tenant, app, proxy and domain-account parameters and prebuilds an eGRunAS prefix.
 * computeMeasures may push proxy settings once, fetches app details through O365Util, then runs
 * the script and parses its lines. Detail lines go into certDD_Hash and secretDD_Hash for
 * O365CertNSecrtExpTest_DD to read after the poll, and freeTest replaces both maps.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class O365CertNSecrtExpTest extends GenericTest {

	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	
	String tenantName="";
	String appNames="";
	String domainUsr="";
	String domainPass="";
	String domainNam="";
	String prxyHost="";
	String prxyPort="";
	String proxyUser="";
	String proxyPass="";
	
	String runAs="";
	/**
	 * Maps an app name to a one-item list of certificate detail text.
	 */
	HashMap certDD_Hash = new HashMap();
	HashMap secretDD_Hash = new HashMap();
	
	public O365CertNSecrtExpTest(String args[]) {	
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		needAgentlessDD= true;
		
		tenantName=getValueForParam("Tenant_Name");
		appNames=getValueForParam("App_Names");
		domainUsr=getValueForParam("Domain_User_Name");
		domainPass=getValueForParam("Domain_Password");
		domainNam=getValueForParam("Domain_Name");
		prxyHost=getValueForParam("Proxy_Host");
		prxyPort=getValueForParam("Proxy_Port");
		proxyUser=getValueForParam("Proxy_User_Name");
		proxyPass=getValueForParam("Proxy_Password");
		

		// The domain password goes in encrypted by EgCrypt.oldencrypt. The prefix is used only
		// when user, password and domain are all something other than "none".
		runAs=EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUsr+" "+ EgCrypt.oldencrypt(domainPass)+" "+domainNam+" powershell";
		
	}
	

	@Override
	public void computeMeasures (Hashtable parameters)
	{		
		try {

			String proxyUrl="none";
			
			if(!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none")) {
				
				proxyUrl = "http://"+prxyHost+":"+prxyPort;
				
				// isFrstRunIE is static in O365Util and also read by O365ConecChecksTest, so the
				// proxy update runs once per process, for whichever test reaches it first.
				if(O365Util.isFrstRunIE) {
					String updateProxyFileCommand = EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1 "+prxyHost+":"+prxyPort;
					String runCommand = "powershell.exe \""+updateProxyFileCommand;
					
					if(!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")) {
						runCommand = runAs+" \"-file "+updateProxyFileCommand+"\"";
					}
					egUtil.getSyncExecOutputLinesForPSCommand(runCommand);
					
					O365Util.isFrstRunIE=false;
				}
				
			}

			String appDetails = "none";
			
			// "none" is matched case-sensitively here. When a tenant is set and app details are
			// missing, the poll ends with a log entry and no measures.
			if(!tenantName.equals("none")) {
				
				appDetails = util.getAppDetails("", "", domainUsr, domainPass, domainNam, proxyUser, proxyPass, prxyHost, prxyPort, tenantName);
				
				if(appDetails!= null && appDetails.trim().length() > 0 && !appDetails.trim().equalsIgnoreCase("none")) {
					
				}else {
					logToErrorFile("ERROR", entity, "O365CertNSecrtExpTest - App details not found for "+tenantName);
					return;
				}
				
			}
			
			
			String command = EgInstallInfo.getInstallDir()+"/lib/O365CertNSecretExpiry.ps1 "+proxyUrl+" "+proxyUser+" "+O365Util.O365Encrypt(proxyPass)+" "+appNames+" "+appDetails;
			// Signed-script mode runs the same script from the PSSignedScripts folder with the
			// same arguments.
			if (EgMainAgent.isPSSignedScriptEnabled) {
				command = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/O365CertNSecretExpiry.ps1 " + proxyUrl
						+ " " + proxyUser + " " + O365Util.O365Encrypt(proxyPass) + " " + appNames + " " + appDetails;
			}
			String runCommand = "powershell.exe \""+command;
			
			if(!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")) {
				runCommand = runAs+" \"-file "+command+"\"";
			}
			
			
			ArrayList wdwOutLines = egUtil.getSyncExecOutputLinesForPSCommand(runCommand);
			
			if(wdwOutLines != null && wdwOutLines.size() == 2){
				
				ArrayList wdwErrLines = (ArrayList)wdwOutLines.get(1);
				// Error lines are only logged; stdout is still parsed.
				if (wdwErrLines != null && wdwErrLines.size() > 0){
					logToErrorFile("Error:",entity,wdwErrLines.toString());
				}
				
				
				ArrayList retMeasures = (ArrayList)wdwOutLines.get(0);
								
				HashMap measuresHash = new HashMap();
				
				for(int i=0;i<retMeasures.size();i++) {
					
					String measureData = ((String)retMeasures.get(i)).toString().trim();
					
					String measureName="";
					double certVal=-5,secretVal=-5;
					
					// A line "measures~App1~30~none" gives App1 the list [30.0, -5.0], where -5
					// marks a missing value. A parse failure on any line drops into the catch, and
					// no measures are added.
					if (measureData.startsWith("measures")) {
						
						String[] measures = measureData.split("~");
						
						measureName = measures[1];
						
						certVal = measures[2]!=null && !measures[2].equals("none")?Double.parseDouble(measures[2]):-5;
						secretVal = measures[3]!=null && !measures[3].equals("none")?Double.parseDouble(measures[3]):-5;
						
						ArrayList valuesList = new ArrayList();
						valuesList.add(certVal);
						valuesList.add(secretVal);
						
						measuresHash.put(measureName, valuesList);
						
					}else if(measureData.startsWith("certDD")) {//certDD#<app name>#value
						
						String[] measures = measureData.split("#");
						
						ArrayList ddList = new ArrayList();
						ddList.add(measures[2]);
						
						// A repeated app name replaces its earlier line, so each list holds one
						// entry.
						certDD_Hash.put(measures[1], ddList);
						
					}else if(measureData.startsWith("secretDD")) { //secretDD#<app name>#value
						
						String[] measures = measureData.split("#");
						
						ArrayList ddList = new ArrayList();
						ddList.add(measures[2]);
						
						secretDD_Hash.put(measures[1], ddList);
						
					}
													
				}
				
				// Measures are added only after every line is parsed, one per app, in HashMap
				// order.
				Iterator iterator = measuresHash.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry mapEntry = (Map.Entry) iterator.next();
					String appName = (String)mapEntry.getKey();
				    ArrayList measures = (ArrayList)mapEntry.getValue();
				    addNewMeasure(appName,measures);
				}

			}
						
	}catch(Exception e) {
		e.printStackTrace();
		logToErrorFile("ERROR",entity,"Error Occured in O365CertNSecrtExpTest - "+e);
	}
		
}
	
	@Override
	public void freeTest()
	{
		// Fresh maps drop the detail lines of the last poll, so the _DD class sees only new data.
		certDD_Hash = new HashMap();
		secretDD_Hash = new HashMap();
			
	}

}
