package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

public class YMRUsrsSumryTest extends GenericTest
{
	EgUtilities egUtil    = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance(); //Object for the O365Util

 	String O365_domain      = "";
	String readDataFile = EgInstallInfo.getInstallDir()+"/agent/YMR/"+reportingName+"/YMRDataFile.ini";
    String o365UsrName = "";    //Stores the Office 365 user name
	String o365Password = "";   //Stores the Office 365 password
	String prxyHost = "";       //Stores the proxy name
	String prxyPort = "";       //Stores the proxy port
    String proxyUser = "";      //Stores the proxy user name
    String proxyPass = "";      //Stores the proxy password
    String toreadDate = "";		//Stores the date which have to be read from YMRDataFile.ini
	String domainUsr = "";		//Stores the domain user name
    String domainPass = "";		//Stores the domain user password
    String domainNam = "";      //Stores the domain name
    String runAs = "";    		//Stores the runAs command to be used for executing the powershell.exe
	String ActiveUsers = "";	//Stores the active users count
	String InactiveUsers = "";	//Stores the in-active users count
	String tenantName = "none";//Stores the name of tenant in the multitenancy scenario
	HashMap hshmap = new HashMap();


	public YMRUsrsSumryTest(String args[])
	{
        super(args);  
        setMeasureCount(measureCount);

		//Declaring that this test is using new dynamic discovery
		this.isNewDynamicInfoTest = true;
		this.needAgentlessDD = true;	

		//Resetting the O365 domain to the default value
		O365_domain = "";		

		//Reading parameters
		o365UsrName = getValueForParam("O365_User_Name"); //Get the value of o365 user name
		o365Password = getValueForParam("O365_Password"); //Gets the value of o365 password
		domainUsr = getValueForParam("Domain_User_Name"); //Gets the value of domain user name
		domainPass = getValueForParam("Domain_Password"); //Gets the value of domain user password
		domainNam = getValueForParam("Domain_Name");	  //Gets the value of domain name
		prxyHost = getValueForParam("Proxy_Host");		  //Gets the value of proxy host name
		prxyPort = getValueForParam("Proxy_Port");		  //Gets the value of proxy port
	    proxyUser = getValueForParam("Proxy_User_Name");  //Gets the value of proxy user name
	    proxyPass = getValueForParam("Proxy_Password");	  //Gets the value of proxy password
		tenantName = getValueForParam("Tenant_Name");	  //Gets the value of tenant name in the multitenancy scenario
		//Checking if the value of tenant name is provided or not
		if(tenantName == null || tenantName == "" || tenantName.trim().length() < 1 || tenantName.trim().equalsIgnoreCase("none")) tenantName = "none";
		else tenantName = tenantName.trim();

		//Building the runas command
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUsr+" "+EgCrypt.oldencrypt(domainPass)+" "+domainNam+" powershell";
		
    }

	//For running the test standalone
	public static void main(String args[])
	{
		YMRUsrsSumryTest obj = new YMRUsrsSumryTest(null);
		obj.computeMeasures(null);
	}

	@Override
	public void computeMeasures(Hashtable params)	
	{
		String proxyUrl = "none";
		//Proxy url is passed to the script only when Proxy Host and Port are specified 
		if(prxyHost.equalsIgnoreCase("none") == false && prxyPort.equalsIgnoreCase("none") == false)
		{
			proxyUrl = "http://"+prxyHost+":"+prxyPort;
			//Updating the IE Internet Settings by running the UpdateIEProxySettings.ps1
			if(O365Util.isFrstRunIE == true) {			
				String sCmd = EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1 "+prxyHost+":"+prxyPort;
				//Using the signed script when PowerShell signed scripts are enabled
				if(EgMainAgent.isPSSignedScriptEnabled==true)
					sCmd = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/UpdateIEProxySettings.ps1 "+prxyHost+":"+prxyPort;
				String proxyCmd = "powershell.exe \""+sCmd;
				if(domainUsr.equalsIgnoreCase("none") != true && domainPass.equalsIgnoreCase("none") != true  && domainNam.equalsIgnoreCase("none") != true) 
					proxyCmd = runAs+" \"-file "+sCmd+"\""; //Alter the original command
				egUtil.getSyncExecOutputLinesForPSCommand(proxyCmd);
				//The proxy settings are updated only once
				O365Util.isFrstRunIE = false;
			}						
		}		

		//Getting the O365 initial domain if it is not known yet
		if(O365_domain == null || O365_domain.equals("")) {
			O365_domain = util.getInitialDomain(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser, proxyPass, prxyHost, prxyPort, tenantName);
			if(O365_domain.length()==0) {
				logToErrorFile("ERROR", entity, "YMRUsrsSumryTest - Please check the o365 credentials");
				return;
			}
		}

		//Getting the graph details
		String graphDetails = util.getGraphDetails(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser, proxyPass, prxyHost, prxyPort, O365_domain);

		//Checking if the graph details are blank or none
		if(graphDetails == null || graphDetails.trim().length() < 1 || graphDetails.trim().equalsIgnoreCase("none")) {
			logToErrorFile("ERROR", entity, "YMRActvtySumryTest - MsGraph details not found for "+O365_domain);
			return;				
		}

		//Fetching the date from the data ini file for this entity
		toreadDate=util.readDatefromDataIniFile(readDataFile,entity,"YMRAPIReport");

		try
		{
			//Using the signed script when PowerShell signed scripts are enabled
			String psCmd = EgInstallInfo.getInstallDir()+"/lib/YMRUsersSummary.ps1 "+proxyUser+" "+O365Util.O365Encrypt(proxyPass)+" "+proxyUrl+" "+toreadDate+" "+reportingName+" "+graphDetails; 
			if(EgMainAgent.isPSSignedScriptEnabled==true)
				psCmd = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/YMRUsersSummary.ps1 "+proxyUser+" "+O365Util.O365Encrypt(proxyPass)+" "+proxyUrl+" "+toreadDate+" "+reportingName+" "+graphDetails; 
		    String execCommand = "powershell.exe \""+psCmd;

			//Setting runAs command if required
			if(domainUsr.equalsIgnoreCase("none")!=true && domainPass.equalsIgnoreCase("none")!=true && domainNam.equalsIgnoreCase("none")!=true)
				execCommand = runAs+" \"-file "+psCmd+"\"";

			//Executing the powershell script
			ArrayList cmdResults = egUtil.getSyncExecOutputLinesForPSCommand(execCommand);

			//Error detection
			ArrayList errLines = (ArrayList) cmdResults.get(1);
			//Printing the error lines
			if(errLines != null && errLines.size() > 0)
				logToErrorFile("Error:",entity,errLines.toString());
			//Fetching the lines of output
			ArrayList<String> lines = (ArrayList) cmdResults.get(0);
			if(lines == null || lines.size() == 0) {
				logToErrorFile("Error:",entity,errLines.toString());
				return;
			}
			String dateQuery="";
			ActiveUsers = "";
			InactiveUsers = "";

			for(int i=0; i<lines.size(); i++) 
			{
				String line = lines.get(i);	
				if(line.startsWith("thereIs No Data on#")) 
				{
					dateQuery = line.substring("thereIs No Data on#".length()).trim();
					logToErrorFile("INFO", entity, " No Reports Found For Date  >>"+dateQuery);
				}
				else if(line.startsWith("ReadDate for the Date#")) 
				{
					dateQuery = line.substring("ReadDate for the Date#".length()).trim();
					System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())+" INFO YMRUsrsSumryTest Showing Reports for Date >>"+dateQuery);		
					//Updating the data.ini file with the date till reports are read
					util.writeToFile(readDataFile, "YMRAPIReport", entity, dateQuery);
				} 
				else if(line.startsWith("Metrics="))
				{
					line = line.replace("Metrics=","").trim();
					String [] MetricsDets = line.split("~");
					if (MetricsDets.length > 0) {
						ActiveUsers = MetricsDets[0];
						InactiveUsers = MetricsDets[1];		
						ArrayList scrData = new ArrayList();
						scrData.add(new Double(ActiveUsers));
						scrData.add(new Double(InactiveUsers));
						addNewMeasure(scrData);
					}
				}				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
 			logToErrorFile("ERROR", entity, "["+reportingName+"]"+"Error occured "+e);
		}
	}
}
