/*
 * Launches background PowerShell collection scripts for an O365 and Exchange monitoring test. The
 * constructor reads credential, proxy, domain and tenant parameters, builds a run-as prefix, and
 * pushes proxy settings through a script once per process. Each of the five CSV methods sets
 * thrdName, asks runTestNow whether enough time has passed for that name, looks up app details
 * (and for mailboxes, the domain and Graph details) through O365Util, builds a script command line
 * and starts an EXOThread under that name. runTestNow keeps last-run times and first-run flags per
 * thread name in static tables shared by all instances, so thrdName must be set before it is
 * called.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.Hashtable;

public class EXOBaseTest extends GenericTest{
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util o365util = O365Util.getInstance();
	/**
	 * Credential, proxy and domain fields stay "" unless the matching test parameter is present
	 * and not blank.
	 */
	String xchngUserName="";
	String xchngPwd="";
	String proxyUsr="";
	String proxyPass="";
	String domainUser="";
	String domainPwd="";
	String domainName="";
	String proxyHst="";
	String proxyPrt="";
	/**
	 * Prefix that runs powershell through eGRunAS.exe with the domain user, the password passed
	 * through EgCrypt.oldencrypt, and the domain; each script launch uses it instead of plain
	 * powershell.exe when none of the three domain values is "none".
	 */
	String runAs;
	/**
	 * Set to true only when SPOShowUserFileAct in eg_tests.ini is yes or true, in any case.
	 */
	boolean showusrAct = false;
	/**
	 * Static lock for runTestNow, so every instance takes turns reading and updating the two
	 * timing tables; new String gives a separate object rather than the interned literal.
	 */
	private static String exoFlag = new String("content");
	/**
	 * Keyed by thread name; holds the time in milliseconds when runTestNow last returned true for
	 * that name.
	 */
	private static Hashtable htLastTime = new Hashtable();
    /**
     * Keyed by thread name; holds false once that name has had its first run.
     */
    private static Hashtable htfirstTime = new Hashtable();
    static Hashtable  ThrdisAliveStats = new  Hashtable();
    /**
     * Starts true for each instance and is replaced by the table value once the current thread
     * name has an entry.
     */
    boolean exofirstTime = true;
    String scriptpath;
    /**
     * Each CSV method sets this to a prefix plus reportingName before calling runTestNow, which
     * uses it as the table key.
     */
    String thrdName;
	String egInstallPath = EgInstallInfo.getInstallDir();
	/**
	 * Whole minutes from measurePeriod, set by runTestNow; most scripts get it after
	 * reportingName, joined by '#'.
	 */
	long timPeriodinMin;
	/**
	 * Passed only to the mail protection script; defaults to "all" when Show_N_Pages is blank.
	 */
	String showNPages ="all";
	/**
	 * Cleared in the constructor and filled on the first mailbox run, then reused by later runs on
	 * this instance.
	 */
	String O365_domain="";
	/**
	 * "none" means no tenant-specific app details are looked up.
	 */
	String  tenantName="none";

	public EXOBaseTest(String[] sEntity) {
		super(sEntity);
		setMeasureCount(measureCount);
		// A missing user name or password is only logged; construction goes on with the empty
		// value.
		String xchngUserVal = getValueForParam("O365_User_Name");
		if (xchngUserVal != null && xchngUserVal.trim().length() > 0) {
			xchngUserName = xchngUserVal;
		}
		else
			logToErrorFile("ERROR", entity, "Please configure Exchange user name in test config page");

		String xchngPwdVal = getValueForParam("O365_Password");
		if (xchngPwdVal != null && xchngPwdVal.trim().length() > 0) {
			xchngPwd = xchngPwdVal;
		}
		else
			logToErrorFile("ERROR", entity, "Please configure Exchange password in test config page");

		// Proxy and domain values are optional and are not logged when absent.
		String proxyUsrVal = getValueForParam("Proxy_User_Name");
		if (proxyUsrVal != null && proxyUsrVal.trim().length() > 0) {
			proxyUsr = proxyUsrVal;
		}
		String proxyPassVal = getValueForParam("Proxy_Password");
		if (proxyPassVal != null && proxyPassVal.trim().length() > 0) {
			proxyPass = proxyPassVal;
		}

		String domainUserVal = getValueForParam("Domain_User_Name");
		if (domainUserVal != null && domainUserVal.trim().length() > 0) {
			domainUser = domainUserVal;
		}
		String domainPwdVal = getValueForParam("Domain_Password");
		if (domainPwdVal != null && domainPwdVal.trim().length() > 0) {
			domainPwd = domainPwdVal;
		}
		String domainNameVal = getValueForParam("Domain_Name");
		if (domainNameVal != null && domainNameVal.trim().length() > 0) {
			domainName = domainNameVal;
		}
		String proxyHostVal = getValueForParam("Proxy_Host");
		if (proxyHostVal != null && proxyHostVal.trim().length() > 0) {
			proxyHst = proxyHostVal;
		}
		String proxyPortVal = getValueForParam("Proxy_Port");
		if (proxyPortVal != null && proxyPortVal.trim().length() > 0) {
			proxyPrt = proxyPortVal;
		}

		String showPagesVal = getValueForParam("Show_N_Pages");
		if(showPagesVal!=null && showPagesVal.trim().length() > 0){
			showNPages = showPagesVal;
		}

		// Reads AGENT_SETTINGS / SPOShowUserFileAct from eg_tests.ini under the install directory.
		String spoShowAct =  new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini").getValue("AGENT_SETTINGS", "SPOShowUserFileAct").toLowerCase();
		if (spoShowAct != null && spoShowAct.trim().length() > 0)
			if (spoShowAct.equalsIgnoreCase("yes") || spoShowAct.equalsIgnoreCase("true"))
				showusrAct = true;

		//powershell.exe eGRunAs usrname pass domain "command"
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUser + " " +EgCrypt.oldencrypt(domainPwd) + " " + domainName + " powershell";

		// Applies the proxy through UpdateIEProxySettings.ps1 with argument host:port, waiting for
		// it to finish. It runs only when host and port are not "none" and the static
		// O365Util.isFrstRunIE flag is set; clearing that flag afterwards stops later instances in
		// the same process from running it again.
		if(!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none") && O365Util.isFrstRunIE){
			String proxyArgs = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 "+proxyHst+":"+proxyPrt;
			String proxyCmd = "powershell.exe \""+ proxyArgs;
			// Uses runAs with "-file <script>" only when all three domain values are not "none";
			// otherwise the script runs as the agent's own user.
			if (!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none"))
				proxyCmd = runAs+ " \"-file "+proxyArgs+"\"";
			egUtil.getSyncExecOutputLinesForPSCommand(proxyCmd);
			O365Util.isFrstRunIE = false;
		}
		O365_domain = "";
		// A null, blank or "none" (any case) Tenant_Name becomes "none"; any other value is
		// trimmed.
		tenantName = getValueForParam("Tenant_Name");
		if(tenantName!=null && tenantName.trim().length()>0 && !tenantName.trim().equalsIgnoreCase("none"))
				tenantName = tenantName.trim();
		else
			tenantName = "none";
	}

	/**
	 * Unlike the other launchers, this one also needs the initial domain and MsGraph details
	 * before it builds the EXOMailnDevices.ps1 command.
	 */
	public void getMailBoxBasedCSV(){
		thrdName = "MailBox_"+reportingName;
		if(runTestNow()){

			// The domain is looked up only while it is empty. An empty result stops this cycle,
			// but runTestNow has already recorded the time, so the next attempt waits another full
			// period.
			if(O365_domain==null || O365_domain.equals("")){
				O365_domain = o365util.getInitialDomain(xchngUserName, xchngPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt,tenantName);
				if(O365_domain.length()==0){
					logToErrorFile("ERROR", entity, "EXOBaseTest[getMailBoxBasedCSV] - Please check the o365 credentials");
					return;
				}
			}
			String  appDetails = "none";
			// App details are needed only when a tenant is set; a null, blank or "none" reply
			// stops this cycle.
			if(!tenantName.equalsIgnoreCase("none")){
				appDetails = o365util.getAppDetails(xchngUserName, xchngPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt,tenantName);
				if(appDetails==null || appDetails.trim().length()<=0 || appDetails.trim().equalsIgnoreCase("none")){
					logToErrorFile("ERROR", entity, "EXOBaseTest[getMailBoxBasedCSV] - App details not found for "+tenantName);
					return;
				}
			}
			// Graph details are looked up for the resolved domain on every run; a null, blank or
			// "none" reply stops this cycle.
			String graphDetails = o365util.getGraphDetails(xchngUserName,xchngPwd,domainUser, domainPwd, domainName, proxyUsr,proxyPass,proxyHst,proxyPrt,O365_domain);
			if(graphDetails==null || graphDetails.trim().length()<=0 || graphDetails.trim().equalsIgnoreCase("none")){
				logToErrorFile("ERROR", entity, "EXOBaseTest[getMailBoxBasedCSV] - MsGraph details not found for "+O365_domain);
				return;
			}
			// Arguments are separated by spaces: user, encrypted password, proxy user, encrypted
			// proxy password, reportingName#minutes#host:port, Graph details, app details. The \"
			// after the script path closes the quote that the powershell.exe prefix opens.
			scriptpath = EgInstallInfo.getInstallDir()+"\\lib\\EXOMailnDevices.ps1\" "+xchngUserName+" "+ O365Util.O365Encrypt(xchngPwd)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+reportingName+"#"+timPeriodinMin+"#"+ proxyHst+":"+proxyPrt+" "+graphDetails+" "+appDetails;
			// With signed scripts enabled, the copy under bin/PSSignedScripts/lib runs with the
			// same arguments.
			if(EgMainAgent.isPSSignedScriptEnabled)
				scriptpath = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/EXOMailnDevices.ps1\" "+xchngUserName+" "+ O365Util.O365Encrypt(xchngPwd)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+reportingName+"#"+timPeriodinMin+"#"+ proxyHst+":"+proxyPrt+" "+graphDetails+" "+appDetails;

			String cmd = "powershell.exe \""+ scriptpath;
			if (!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none"))
				cmd = runAs+ " \"-file "+scriptpath+"\"";
			try{
				synchronized (thrdName) {
					//	Check  thread is already running to generate report
					EXOThread thread = new EXOThread(cmd,thrdName);
					// The thread takes the same name that is passed to the status check, and it is
					// started only when that check returns true.
					if(thread.getThreadStatus(thrdName)){
						thread.setName(thrdName);
						thread.start();
					}
				}
			}catch(Exception e){
				// A failure to create or start the thread is logged; the run time was already
				// recorded, so there is no retry before the next period.
				e.printStackTrace();
				logToErrorFile("ERROR", entity, "Error Occured in EXOBaseTest -[MailDeviceThread ]");
			}
		}
	}

	/**
	 * Same flow as the other launchers, but O365ProvStartup.ps1 gets reportingName#host:port
	 * without the period in minutes.
	 */
	public void O365provStatCSV(){

		thrdName = "O365_"+reportingName;
		if(runTestNow()){

			String  appDetails = "none";
			if(!tenantName.equalsIgnoreCase("none")){
				appDetails = o365util.getAppDetails(xchngUserName, xchngPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt,tenantName);
				if(appDetails==null || appDetails.trim().length()<=0 || appDetails.trim().equalsIgnoreCase("none")){
					logToErrorFile("ERROR", entity, "EXOBaseTest[O365provStatCSV] - App details not found for "+tenantName);
					return;
				}
			}
			scriptpath = EgInstallInfo.getInstallDir()+"\\lib\\O365ProvStartup.ps1\" "+xchngUserName+" "+ O365Util.O365Encrypt(xchngPwd)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+reportingName+"#"+ proxyHst+":"+proxyPrt+" "+appDetails;
			if(EgMainAgent.isPSSignedScriptEnabled)
				scriptpath = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/O365ProvStartup.ps1\" "+xchngUserName+" "+ O365Util.O365Encrypt(xchngPwd)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+reportingName+"#"+ proxyHst+":"+proxyPrt+" "+appDetails;

			String cmd = "powershell.exe \""+ scriptpath;
			if (!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none"))
				cmd = runAs+ " \"-file "+scriptpath+"\"";
			try{
				synchronized (thrdName) {
					//	Check  thread is already running to generate report
					EXOThread thread = new EXOThread(cmd,thrdName);
					if(thread.getThreadStatus(thrdName)){
						thread.setName(thrdName);
						thread.start();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("ERROR", entity, "Error Occured in EXOBaseTest -[MailDeviceThread ]");
			}
		}
	}

	/**
	 * The mail protection script also receives showNPages, placed before the app details.
	 */
	public void getMailProtBasedCSV(){
		thrdName = "MailProt_"+reportingName;
		if(runTestNow()){

			String  appDetails = "none";
			if(!tenantName.equalsIgnoreCase("none")){
				appDetails = o365util.getAppDetails(xchngUserName, xchngPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt,tenantName);
				if(appDetails==null || appDetails.trim().length()<=0 || appDetails.trim().equalsIgnoreCase("none")){
					logToErrorFile("ERROR", entity, "EXOBaseTest[getMailProtBasedCSV] - App details not found for "+tenantName);
					return;
				}
			}

			scriptpath = EgInstallInfo.getInstallDir()+"\\lib\\EXOMailProtection.ps1\" "+xchngUserName+" "+ O365Util.O365Encrypt(xchngPwd)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+reportingName+"#"+timPeriodinMin+"#"+ proxyHst+":"+proxyPrt+" "+showNPages+" "+appDetails;
			if(EgMainAgent.isPSSignedScriptEnabled)
				scriptpath = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/EXOMailProtection.ps1\" "+xchngUserName+" "+ O365Util.O365Encrypt(xchngPwd)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+reportingName+"#"+timPeriodinMin+"#"+ proxyHst+":"+proxyPrt+" "+showNPages+" "+appDetails;
			String cmd = "powershell.exe \""+ scriptpath;
			if (!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none"))
				cmd = runAs+ " \"-file "+scriptpath+"\"";
			try{
				synchronized (thrdName) {
					//	Check  thread is already running to generate report
					EXOThread thread = new EXOThread(cmd,thrdName);
					if(thread.getThreadStatus(thrdName)){
						thread.setName(thrdName);
						thread.start();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("ERROR", entity, "Error Occured in EXOBaseTest -[MailLayerThread ]");
			}
		}
	}

	/**
	 * The owner IDs are read from eg_agents.ini before the timing check, so the file is parsed on
	 * every call, including calls that launch nothing.
	 */
	public void getUnifiedBasedCSV(){

		thrdName = "Unified_"+reportingName;
		String ownerIds = "";
		try{
			IniFile ini = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_agents.ini");
			// Only lines in the section named after measurementHost are searched.
			String[] linesUnderSubject = ini.getLinesUnderSubject(measurementHost);
			for (int i = 0; i < linesUnderSubject.length; i++) {
				String line = linesUnderSubject[i];
				// From a line with both reportingName and EXOownerActivtsTest, the text between
				// -Mailbox_Owners_ID and the next marker is taken. The marker is -Lookup_Domain
				// when reportingName contains "_exd", else -Domain_User_Name. For example
				// "-Mailbox_Owners_ID a|b -Domain_User_Name x" gives "a,b". If several lines
				// match, the last one wins.
				if(line.contains(reportingName) && line.contains("EXOownerActivtsTest")){
					if(reportingName.contains("_exd"))
						ownerIds = line.substring(line.indexOf("-Mailbox_Owners_ID")+"-Mailbox_Owners_ID".length(), line.indexOf("-Lookup_Domain")).trim();
					else
						ownerIds = line.substring(line.indexOf("-Mailbox_Owners_ID")+"-Mailbox_Owners_ID".length(), line.indexOf("-Domain_User_Name")).trim();
					if(ownerIds.contains("|"))
						ownerIds = ownerIds.replace("|", ",");
				}
			}
		}catch(Exception e){
			// A parse failure is logged and ownerIds keeps whatever it held, "" if nothing
			// matched, so the launch still goes ahead.
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in EXOBaseTest while reading mailbox ownersid");
		}

		if(runTestNow()){

			String  appDetails = "none";
			if(!tenantName.equalsIgnoreCase("none")){
				appDetails = o365util.getAppDetails(xchngUserName, xchngPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt,tenantName);
				if(appDetails==null || appDetails.trim().length()<=0 || appDetails.trim().equalsIgnoreCase("none")){
					logToErrorFile("ERROR", entity, "EXOBaseTest[getUnifiedBasedCSV] - App details not found for "+tenantName);
					return;
				}
			}
			// Here the proxy user and encrypted proxy password are joined by '#' instead of a
			// space, and ownerIds comes before the app details.
			scriptpath = EgInstallInfo.getInstallDir()+"\\lib\\EXOAuditLog.ps1\" "+xchngUserName+" "+ O365Util.O365Encrypt(xchngPwd)+" "+proxyUsr+"#"+O365Util.O365Encrypt(proxyPass)+" "+reportingName+"#"+timPeriodinMin+"#"+ proxyHst+":"+proxyPrt+" "+ownerIds+" "+appDetails;
			if(EgMainAgent.isPSSignedScriptEnabled)
				scriptpath = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/EXOAuditLog.ps1\" "+xchngUserName+" "+ O365Util.O365Encrypt(xchngPwd)+" "+proxyUsr+"#"+O365Util.O365Encrypt(proxyPass)+" "+reportingName+"#"+timPeriodinMin+"#"+ proxyHst+":"+proxyPrt+" "+ownerIds+" "+appDetails;

			String cmd = "powershell.exe \""+ scriptpath;
			if (!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none"))
				cmd = runAs+ " \"-file "+scriptpath+"\"";

			try{
				synchronized (thrdName) {
					//	Check  thread is already running to generate report
					EXOThread thread = new EXOThread(cmd,thrdName);
					if(thread.getThreadStatus(thrdName)){
						thread.setName(thrdName);
						thread.start();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("ERROR", entity, "Error Occured in EXOBaseTest -[AuditThread ]");
			}
		}
	}

	/**
	 * Same flow as the mailbox launcher without the domain and Graph lookups; runs EXOGroups.ps1.
	 */
	public void getGrpsBasedCSV(){

		thrdName = "Grps_"+reportingName;

		if(runTestNow()){
			String  appDetails = "none";
			if(!tenantName.equalsIgnoreCase("none")){
				appDetails = o365util.getAppDetails(xchngUserName, xchngPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt,tenantName);
				if(appDetails==null || appDetails.trim().length()<=0 || appDetails.trim().equalsIgnoreCase("none")){
					logToErrorFile("ERROR", entity, "EXOBaseTest[getGrpsBasedCSV] - App details not found for "+tenantName);
					return;
				}
			}

			scriptpath = EgInstallInfo.getInstallDir()+"\\lib\\EXOGroups.ps1\" "+xchngUserName+" "+ O365Util.O365Encrypt(xchngPwd)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+reportingName+"#"+timPeriodinMin+"#"+ proxyHst+":"+proxyPrt+" "+appDetails;
			if(EgMainAgent.isPSSignedScriptEnabled)
				scriptpath = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/EXOGroups.ps1\" "+xchngUserName+" "+ O365Util.O365Encrypt(xchngPwd)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+reportingName+"#"+timPeriodinMin+"#"+ proxyHst+":"+proxyPrt+" "+appDetails;
			String cmd = "powershell.exe \""+ scriptpath;
			if (!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none"))
				cmd = runAs+ " \"-file "+scriptpath+"\"";

			try{
				synchronized (thrdName) {
					//	Check  thread is already running to generate report
					EXOThread thread = new EXOThread(cmd,thrdName);
					if(thread.getThreadStatus(thrdName)){
						thread.setName(thrdName);
						thread.start();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("ERROR", entity, "Error Occured in EXOBaseTest -[GroupThread ]");
			}
		}
	}

	/**
	 * Decides whether the script for the current thrdName should run now, and records the run time
	 * when it returns true.
	 */
	public boolean runTestNow() {

		Long lastTime = null;
		Boolean firstTime = null;
		boolean retVal = false;
		// Integer minutes from measurePeriod in milliseconds, e.g. 900000 ms gives 15.
		timPeriodinMin = (int)(measurePeriod / 1000 / 60);

		synchronized (exoFlag){
			long currentTimeMillis = System.currentTimeMillis();

			try {
				lastTime = (Long) htLastTime.get(thrdName);
				firstTime = (Boolean)htfirstTime.get(thrdName);
			} catch (Exception e) {
				e.printStackTrace();
				logToErrorFile("ERROR", entity, "Error Occured in reportingHostTime");
			}

			// With no recorded time, lastTimeMs stays 0, so elapsed is the full current time and
			// easily passes the threshold.
			long lastTimeMs = 0;
			if (lastTime != null) {
				lastTimeMs = lastTime.longValue();
			}

			if(firstTime != null) {
				exofirstTime = firstTime.booleanValue();
			}

			long elapsed = currentTimeMillis - lastTimeMs;

			// The first call for a name always returns true, records the time and stores the flag
			// as false.
			if (exofirstTime) {
				htLastTime.put(thrdName, new Long(currentTimeMillis));
				htfirstTime.put(thrdName, new Boolean(false));
				retVal = true;
			} else if(elapsed >= .90 * measurePeriod) {
				htLastTime.put(thrdName, new Long(currentTimeMillis));
				retVal = true;
			}else{
				retVal = false;
			}
			return retVal;
		}

	}
}
