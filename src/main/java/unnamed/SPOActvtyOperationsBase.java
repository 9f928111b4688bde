/*
 * Collects SharePoint Online audit activity records by running a PowerShell script no more than
 * about once per measure period per reportingName, then caches the parsed records for callers. The
 * constructor reads credential, tenant, domain and proxy parameters and builds a run-as command
 * prefix. getActResult calls computeNow, which holds a lock shared by every instance of this class
 * and decides whether InvokeScripts should run. InvokeScripts reads the activity list from
 * eg_tests.ini through getSPOoprtns, resolves the initial domain and optional app details, and
 * runs the script. It then splits the output into five record lists and stores them in the static
 * spoOprHash under reportingName, so instances with the same reportingName share one schedule and
 * one result.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SPOActvtyOperationsBase extends GenericTest {  
	/**
	 * Maps reportingName to a Hashtable from test key, such as "SPOFolderActTest", to its list of
	 * records; static, so every instance reads the same cached run.
	 */
	private static Hashtable spoOprHash = new Hashtable();    
	/**
	 * Built with new String, so this is a distinct object from the interned literal and is locked
	 * only by this class's computeNow.
	 */
	private static String syncFlag = new String("content");
	/**
	 * Per reportingName, the time in milliseconds of the last script run; static so instances
	 * sharing a reportingName throttle together.
	 */
	private static Hashtable htLastTime = new Hashtable();	
	/**
	 * Per reportingName, Boolean false once the first run has happened; absence means no run yet.
	 */
	private static Hashtable htfirstTime = new Hashtable();	
	private boolean firstTime = true;
	StringTokenizer st;
	EgUtilities egUtil = EgUtilities.createInstance();
	String runAs = "";
	String spoDomainUser = "";
   	String spoDomainPasswrd = "";

	String sysAccReport = "";
	String sysAccNames = "";
	String spoOpeStr = "";
	String susrActVal = "";
	String domainUsr = "";
	String domainPass = "";
	String domainNam = "";
	String prxyHost = "";
	String prxyPort = "";
	String prxyUsr = "";
	String prxyPass = "";
	int timPeriodinMin = 0;
	O365Util util = O365Util.getInstance();
	String O365_domain = "";
	String tenantName = "none";
	    
	public SPOActvtyOperationsBase(String args[])
	{
			super(args); 	        
			setMeasureCount(measureCount);
			this.isNewDynamicInfoTest=true;
			this.needAgentlessDD =true;
			O365_domain = "";
			
			// The O365 parameter wins; the legacy SPO parameter is read only when the O365 one is
			// null, and the password follows the same rule.
			String paramSpoDomainUser = getValueForParam("O365_User_Name");
			if (paramSpoDomainUser != null) {
			  spoDomainUser = paramSpoDomainUser;
			} else {
			  spoDomainUser = getValueForParam("SPO_domain_user");
			}
			String paramSpoDomainPasswrd = getValueForParam("O365_Password");
			if (paramSpoDomainPasswrd != null) {
			  spoDomainPasswrd = paramSpoDomainPasswrd;
			} else {
			  spoDomainPasswrd = getValueForParam("SPO_domain_password");
			}

			// "true" loads the account names from eg_tests.ini, any other value sends "No" to the
			// script, and null leaves sysAccNames empty and only logs.
			String paramSysAccReport = getValueForParam("Report_system_account_log_entries");
			if (paramSysAccReport != null) {
				sysAccReport = paramSysAccReport;			
				if(sysAccReport.equals("true"))
					getSysAccNames();
				else
					sysAccNames = "No";
			} else {
          		logToErrorFile("ERROR", entity, "Report_system_account_log_entries input is empty");
			}			

			String paramspoTenant = getValueForParam("Tenant_Name");
			// A blank value or any case of "none" is normalised to "none", which later makes
			// InvokeScripts skip the app-details lookup.
			if (paramspoTenant != null && paramspoTenant.trim().length() > 0 && !paramspoTenant.trim().equalsIgnoreCase("none")) {
			   tenantName = paramspoTenant.trim();
			} else {
			   tenantName =  "none";             
			}	

			domainUsr = getValueForParam("Domain_User_Name");
			domainPass = getValueForParam("Domain_Password");
			domainNam = getValueForParam("Domain_Name");
				
			prxyHost = getValueForParam("Proxy_Host");
			prxyPort = getValueForParam("Proxy_Port");
			prxyUsr = getValueForParam("Proxy_User_Name");
			prxyPass = getValueForParam("Proxy_Password");
							
			// measurePeriod is in milliseconds and integer division truncates: 900000 gives 15,
			// and 90000 gives 1.
			timPeriodinMin = (int)(measurePeriod/1000/60);
			
			// Prefix for running PowerShell as the domain account; it is used only when the user,
			// password and domain name are all not "none".
			runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUsr
					+ " " + EgCrypt.oldencrypt(domainPass) + " " + domainNam + " powershell";					

	     }
		 
/**
 * The first call for a reportingName runs the script at once, and later calls run it only when at
 * least 90% of measurePeriod has passed. For example, with measurePeriod 300000 the threshold is
 * 270000, so a call 280000 ms after the last run triggers it and one at 260000 does not. The whole
 * check-and-run sits inside the lock, so script runs are serialised across instances.
 */
public void computeNow() {
        Long tmpTime = null;
		Boolean tmpFirst = null;
	    long cst = 0;
        synchronized (syncFlag) {       
          	long currentTime = System.currentTimeMillis();
          	try {
            	tmpTime = (Long) htLastTime.get(reportingName);
 				tmpFirst = ((Boolean) htfirstTime.get(reportingName));
         	}
         	catch(Exception e) {
            	e.printStackTrace();
            	logToErrorFile("ERROR", entity, "Error Occured in reportingHostTime");
        	}
         	if (tmpTime != null) {
          		cst = tmpTime.longValue();
         	}
         	long difference = 0;
			if (!(tmpFirst == null))
				this.firstTime =tmpFirst.booleanValue(); 
            difference = currentTime - cst;

            if(firstTime)
            { 
               	// The time is stored before the run, so a run that fails still counts toward the
               	// throttle.
               	htLastTime.put(reportingName, new Long(currentTime));
				InvokeScripts();	
				htfirstTime.put(reportingName, new Boolean(false));
            } else if (difference >= (0.9 * measurePeriod)) {
              	htLastTime.put(reportingName, new Long(currentTime));
				InvokeScripts();	
            }
        }
	}
	
	private void InvokeScripts() {
		try {
			// getSPOoprtns also sets susrActVal, so it must run before the script arguments are
			// built below.
			spoOpeStr = getSPOoprtns();
			if(spoOpeStr == null || spoOpeStr == "")
				return;

		// The IE proxy script runs once per process: the static O365Util.isFrstRunIE is cleared
		// after the first attempt whatever its output.
		if(!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none") )
		{
			if(O365Util.isFrstRunIE){
				String scriptPath = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1"+ " " + prxyHost + ":" + prxyPort;
				String command = "powershell.exe \"" + scriptPath ;					
				if (!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none")
						&& !domainNam.equalsIgnoreCase("none")) {
					command = runAs +  " \"-file " + scriptPath + "\"";
				}
				egUtil.getSyncExecOutputLinesForPSCommand(command);
				O365Util.isFrstRunIE = false;
			}
		}
				
		// The initial domain is cached in the instance field and looked up again only while it is
		// empty. An empty result logs and returns, leaving any earlier records in spoOprHash
		// unchanged.
		if(O365_domain == null || O365_domain.equals("")){
			O365_domain = util.getInitialDomain(spoDomainUser, spoDomainPasswrd, domainUsr, domainPass,
                                                domainNam,prxyUsr, prxyPass, prxyHost, prxyPort,tenantName);
			if(O365_domain.length() == 0)
			{
				logToErrorFile("ERROR", entity, "SPOActvtyOperationsBase - Please check the o365 credentials");
				return;
			}			
		}	

		String appDetails = "none";
		// App details are fetched only for a named tenant; otherwise the literal "none" is passed
		// to the script.
		if (!tenantName.equalsIgnoreCase("none"))
		{
			appDetails = util.getAppDetails(spoDomainUser, spoDomainPasswrd, domainUsr, domainPass,
			  domainNam, prxyUsr, prxyPass, prxyHost, prxyPort,tenantName);
			if(appDetails == null || appDetails.trim().length() <= 0 || appDetails.trim().equalsIgnoreCase("none")) {
				logToErrorFile("ERROR", entity, "SPOActvtyOperationsBase - AppInfo details not found for " + tenantName);
				return;
			}
 		} 
					
		// Space-separated arguments: user, encrypted password, then one '#'-joined token of
		// minutes, reportingName, susrActVal and host:port. After that come sysAccNames, the
		// '#'/'~' operations string, proxy user, encrypted proxy password and appDetails.
		String scriptPath = EgInstallInfo.getInstallDir() + "/lib/SPOActOperations.ps1"+ " " + spoDomainUser + " " + O365Util.O365Encrypt(spoDomainPasswrd) + " " + timPeriodinMin+"#"+reportingName+"#"+susrActVal+"#"+prxyHost + ":" + prxyPort+ " " + sysAccNames+ " " + spoOpeStr+ " " + prxyUsr + " " + O365Util.O365Encrypt(prxyPass)+ " " + appDetails;
		
		// When signed scripts are enabled, the copy under bin/PSSignedScripts is run with
		// identical arguments.
		if(EgMainAgent.isPSSignedScriptEnabled) {		
			scriptPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/SPOActOperations.ps1"+ " " + spoDomainUser + " " + O365Util.O365Encrypt(spoDomainPasswrd) + " " + timPeriodinMin+"#"+reportingName+"#"+susrActVal+"#"+prxyHost + ":" + prxyPort+ " " + sysAccNames+ " " + spoOpeStr+ " " + prxyUsr + " " + O365Util.O365Encrypt(prxyPass)+ " " + appDetails;			
		}
			
		// Plain powershell.exe is used unless all three domain values are set, in which case the
		// script runs through the runAs prefix with -file.
		String command = "powershell.exe \"" + scriptPath ;					
		if (!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none")
				&& !domainNam.equalsIgnoreCase("none")) {
			command = runAs +  " \"-file " + scriptPath + "\"";
		}

		ArrayList al = egUtil.getSyncExecOutputLinesForPSCommand(command);
         // The result is expected to hold stdout lines at index 0 and stderr lines at index 1. Any
         // other shape leaves the previous cache entry in place.
         if (al != null && al.size() == 2) {
			ArrayList errStr = (ArrayList) al.get(1);
			if (errStr != null && errStr.size() > 0)
				logToErrorFile("Error:", entity, errStr.toString());

			Hashtable outHash = new Hashtable();	
			ArrayList FAPAtList = new ArrayList();
			ArrayList FoldAtList = new ArrayList();
			ArrayList SyAtList = new ArrayList();
			ArrayList ShAtList = new ArrayList();
			ArrayList SaAtList = new ArrayList();			
              ArrayList strResLst = (ArrayList) al.get(0);
				int addflg = 1;
				String strOpt = "";				
				// Output before the first FilePage line is skipped; from there on,
				// lines are joined until one ends with "!>" to form a record.
				for (int i = 0; i < strResLst.size(); i++) {
					String line = strResLst.get(i).toString();
					
					// Once addflg is 0, every later line starts a record. Lines are concatenated
					// with no separator, so "Folder a" followed by "b!>" becomes "Folder ab!>".
					if (addflg == 0 || line.startsWith("FilePage")) {
								addflg = 0;
								strOpt += line;
								while(!line.endsWith("!>"))
								{		
									i++;
									line = strResLst.get(i).toString();
									strOpt += line;
								}
								// The record is sorted by its prefix, every "!>" is removed and
								// the text trimmed. Records with any other prefix are dropped.
								if (strOpt.startsWith("FilePage"))
									FAPAtList.add(strOpt.replace("!>", "").trim());
								else if (strOpt.startsWith("Folder"))
									FoldAtList.add(strOpt.replace("!>", "").trim());	
								else if (strOpt.startsWith("Sync"))
									SyAtList.add(strOpt.replace("!>", "").trim());	
								else if (strOpt.startsWith("Sharng"))
									ShAtList.add(strOpt.replace("!>", "").trim());	
								else if (strOpt.startsWith("SAdmin"))
									SaAtList.add(strOpt.replace("!>", "").trim());	
								strOpt = "";
							}
			}
				// All five keys are always present, possibly with empty lists, and the whole entry
				// for reportingName is replaced.
				outHash.put("SPOFileActTest", FAPAtList);
				outHash.put("SPOFolderActTest", FoldAtList);
				outHash.put("SPOSyncActTest", SyAtList);
				outHash.put("SPOSharngActTest", ShAtList);
				outHash.put("SPOSAdminActTest", SaAtList);				
           		spoOprHash.put(reportingName, outHash);
		}
        } catch (Exception e) {
        	e.printStackTrace();
        	logToErrorFile("ERROR", entity, "Error Occured in InvokeScripts - SPO Operations base");
        }

	}
		
	 /**
	  * May run the script through computeNow, then returns the cached list for strText. It returns
	  * null when no run has been stored or the key is unknown. The list returned is the shared
	  * cached object.
	  */
	 public ArrayList getActResult(String strText) {
	 	ArrayList l = null;
        computeNow();
        Hashtable decHashobj = (Hashtable) spoOprHash.get(reportingName);
        if (decHashobj != null && decHashobj.size() > 0) {
            l = (ArrayList) decHashobj.get(strText);
        }
        return l;
	 }

	/**
	 * Reads the names from the SPO_Audited_Activities section of eg_tests.ini; they are passed
	 * unchanged as one script argument.
	 */
	private void getSysAccNames()
	{
		String installDir = EgInstallInfo.getInstallDir();
		IniFile iniFileKaChe = new IniFile(installDir
                    + "/agent/config/eg_tests.ini");
		sysAccNames = iniFileKaChe.getValue(
                "SPO_Audited_Activities", "System_Account_Names");		
	}

	/**
	 * For each of the five groups, in fixed order, this reads a comma list from O365_Activities
	 * and keeps the third '#' token of each entry. It joins those with '~' inside a group and
	 * joins the groups with '#'. For example, "a#b#Op1,c#d#Op2" gives "Op1~Op2". An entry with
	 * fewer than three tokens throws NoSuchElementException, which reaches the catch in
	 * InvokeScripts.
	 */
	private String getSPOoprtns()
	{
	    String installDir = EgInstallInfo.getInstallDir();
		IniFile iniFileOpr = new IniFile(installDir
                    + "/agent/config/eg_tests.ini");

		// Side effect: stores the lowercased setting in susrActVal, which InvokeScripts passes
		// inside the '#'-joined argument.
		susrActVal = iniFileOpr.getValue(
                "AGENT_SETTINGS", "SPOShowUserFileAct").toLowerCase();				
		
		String[] spoOpr = new String[]{"File and page activities",
		 "Folder activities",
		 "Synchronization activities",
		 "Sharing and access request activities",
		 "Site administration activities"};
		
		String tObjVal="";
		String SpoOprtnsFi = "";
		// A group with no entries still adds an empty segment after the first, so each group keeps
		// its '#' position.
		boolean firstGroup = true;
			for(int i=0;i<spoOpr.length;i++)
			{
				SpoOprtnsFi = iniFileOpr.getValue("O365_Activities", spoOpr[i]);
				boolean flag = true;
				String Oprtns="";
				  StringTokenizer st = new StringTokenizer(SpoOprtnsFi,",");
					while(st.hasMoreTokens())
					{
						StringTokenizer st1 = new StringTokenizer(st.nextToken(),"#");
						st1.nextToken();
						st1.nextToken();
						if(flag)
						{
							Oprtns = st1.nextToken();
							flag=false;
						}else
							Oprtns = Oprtns+"~"+ st1.nextToken();
					}
				if(firstGroup)
				{
						tObjVal = Oprtns;
						firstGroup = false;
				}
				else
				{
					tObjVal=tObjVal +"#"+ Oprtns;
				}
			}
			return tObjVal;
	}
}
