/*
 * Runs an audit-log PowerShell script on a timer, with settings taken from the test's parameters.
 * The constructor copies the credentials, proxy, domain and tenant settings, builds the runAs
 * command prefix, and may run a proxy setup script once per process. getAuditLogCSV sets the
 * period in minutes and the thread name, and fetches app details when a tenant is set. It then
 * asks runTestNow whether the period has passed, builds the command line, and starts an EXOThread
 * with it. runTestNow keeps its timing in static tables keyed by thread name under one static
 * lock, so instances with the same reportingName share one schedule.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.Hashtable;

public class MTMBaseTest extends GenericTest{
	
	EgUtilities egUtil= EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	/**
	 * These settings start as empty strings and are replaced only by parameters that are not
	 * blank.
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
	String runAs;
	/**
	 * A distinct String instance that serves as the lock for the two static timing tables, shared
	 * by all instances.
	 */
	private static String exoFlag = new String("ContentO365MTM");
	/**
	 * Maps each thread name to the time of its latest run that runTestNow allowed.
	 */
	private static Hashtable htLastTime = new Hashtable();
	/**
	 * Maps each thread name to Boolean false once its first run has been allowed.
	 */
	private static Hashtable htfirstTime = new Hashtable();
	static Hashtable ThrdisAliveStats = new Hashtable();
	/**
	 * Refreshed from htfirstTime when that table has an entry for the name; otherwise it keeps its
	 * current value.
	 */
	boolean exofirstTime = true;
	String scriptpath;
	String thrdName;
	String egInstallPath = EgInstallInfo.getInstallDir();
	long timPeriodinMin;
	String fetchDomains="";
	String tenantName="none";

	public MTMBaseTest(String[] Args) 
	{
		super(Args);
		setMeasureCount(measureCount);

		String strUsrName = getValueForParam("O365_User_Name");
		if(strUsrName != null && strUsrName.trim().length()>0) {
			this.xchngUserName = strUsrName;	
		}else{
			logToErrorFile("ERROR", entity,"Please configure Exchange user name in test config page");
		}
		String strPwd = getValueForParam("O365_Password");
		if(strPwd != null && strPwd.trim().length()>0) {
			this.xchngPwd = strPwd;	
		}else{
			logToErrorFile("ERROR", entity,"Please configure Exchange password in test config page");
		}

		String strProxyUsr = getValueForParam("Proxy_User_Name");
		if(strProxyUsr != null && strProxyUsr.trim().length()>0) {
			this.proxyUsr = strProxyUsr;	

		}
		
		String strProxyPass = getValueForParam("Proxy_Password");
		if(strProxyPass != null && strProxyPass.trim().length()>0) {
			this.proxyPass = strProxyPass;	

		}

		String strDomainUsr = getValueForParam("Domain_User_Name");
		if(strDomainUsr != null && strDomainUsr.trim().length()>0) {
			this.domainUser = strDomainUsr;	
		}
		
		String strDomainPass = getValueForParam("Domain_Password");
		if(strDomainPass != null && strDomainPass.trim().length()>0) {
			this.domainPwd = strDomainPass;	
		}
		
		String strDomainName = getValueForParam("Domain_Name");
		if(strDomainName != null && strDomainName.trim().length()>0) {
			this.domainName = strDomainName;	
		}
		
		String strProxyHost = getValueForParam("Proxy_Host");
		if(strProxyHost != null && strProxyHost.trim().length()>0) {
			this.proxyHst = strProxyHost;	
		}
		
		String strProxyPort = getValueForParam("Proxy_Port");
		if(strProxyPort != null && strProxyPort.trim().length()>0) {
			this.proxyPrt = strProxyPort;	
		}
		
		// Commas in the domain list become '~', so "a.com,b.com" is passed to the script as
		// "a.com~b.com".
		if(reportingName.endsWith("_mtd")){
			fetchDomains = getValueForParam("Lookup_Domain");
			fetchDomains = fetchDomains.replace(",", "~");
		}
		
		// Null, blank or any case of "none" all become "none"; any other value is trimmed, so "
		// abc  " becomes "abc".
		this.tenantName = getValueForParam("Tenant_Name");
		if(tenantName != null && tenantName.trim().length()>0) {
			if(tenantName.trim().equalsIgnoreCase("none")){
				this.tenantName = "none";
			}else{
				this.tenantName = tenantName.trim();
			}
		}else{
			this.tenantName = "none";
		}
		//Execute the updateIE script to add the proxy for the IE
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+this.domainUser+" "+EgCrypt.oldencrypt(this.domainPwd)+" "+this.domainName+" powershell";
		
		// Skipped when the proxy host or port equals "none" in any case, and on every construction
		// after the first in the process, because the flag is cleared below.
		if(!(this.proxyHst.equalsIgnoreCase("none") || this.proxyPrt.equalsIgnoreCase("none")) && O365Util.isFrstRunIE){
			String updateIEProxyScpt = EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1 "+this.proxyHst+":"+this.proxyPrt;
			String updateIEProxySetngs[] = {"powershell.exe \""+updateIEProxyScpt};
			
			// The runAs wrapper is used only when the domain user, password and name all differ
			// from "none".
			if(!(this.domainUser.equalsIgnoreCase("none") || this.domainPwd.equalsIgnoreCase("none") || this.domainName.equalsIgnoreCase("none"))){
				
				updateIEProxyScpt = runAs+" "+"\"-file "+updateIEProxyScpt+"\"";
				updateIEProxySetngs[0] = updateIEProxyScpt;
			}
			// Runs to completion before the constructor returns.
			egUtil.getSyncExecOutputLinesForPSCommand(updateIEProxySetngs[0]);
			O365Util.isFrstRunIE = false;
		}
	}
	
	public  void getAuditLogCSV(){

		// Converts milliseconds to whole minutes, with the int cast dropping any remainder: 300000
		// gives 5 and 90000 gives 1.
		timPeriodinMin = ((int)this.measurePeriod)/60000;
		// This name keys the timing tables in runTestNow and names the thread, so it must be set
		// before runTestNow is called.
		thrdName = "Audit_"+reportingName;
		String appDetails = "none";
		
		//Switch the O365 App Information if it is configured for the tenant or performs the default 
		if(!this.tenantName.equalsIgnoreCase("none")){
			appDetails = util.getAppDetails(this.xchngUserName, this.xchngPwd, this.domainUser, this.domainPwd, this.domainName, this.proxyUsr, this.proxyPass, this.proxyHst, this.proxyPrt, this.tenantName);
			
			// Continues only when the app details are not null, not blank and not "none";
			// otherwise it logs and skips the run. When no tenant is set, the literal "none" is
			// passed as the last argument.
			if(!(appDetails == null || appDetails.trim().length()<=0 || appDetails.trim().equalsIgnoreCase("none"))){
				
				}else{
					logToErrorFile("ERROR",entity,"MTMBaseTest - AppInfo details not found for "+this.tenantName);
					return;
				}
		}				
				
		if(runTestNow()) {
			if(reportingName.endsWith("_mtd")){
				// The arguments are the user, the encrypted password, proxy user#encrypted proxy
				// password, host:port, reportingName#minutes, the domain list and the app details;
				// the signed-script flag only changes the script path.
				scriptpath =  EgInstallInfo.getInstallDir()+"\\lib\\MTDAuditlog.ps1"+"\" "+this.xchngUserName+" "+O365Util.O365Encrypt(this.xchngPwd)+" "+this.proxyUsr+"#"+O365Util.O365Encrypt(this.proxyPass)+" "+this.proxyHst+":"+this.proxyPrt+" "+reportingName+"#"+timPeriodinMin+" "+this.fetchDomains+" "+appDetails;
				if(EgMainAgent.isPSSignedScriptEnabled){
					scriptpath = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/MTDAuditlog.ps1"+"\" "+this.xchngUserName+" "+O365Util.O365Encrypt(this.xchngPwd)+" "+this.proxyUsr+"#"+O365Util.O365Encrypt(this.proxyPass)+" "+this.proxyHst+":"+this.proxyPrt+" "+reportingName+"#"+timPeriodinMin+" "+this.fetchDomains+" "+appDetails;
				}
			}else{
				// Same argument layout as the branch above, but without the domain list.
				scriptpath = EgInstallInfo.getInstallDir()+"\\lib\\MTMAuditlog.ps1"+"\" "+this.xchngUserName+" "+O365Util.O365Encrypt(this.xchngPwd)+" "+this.proxyUsr+"#"+O365Util.O365Encrypt(this.proxyPass)+" "+this.proxyHst+":"+this.proxyPrt+" "+reportingName+"#"+timPeriodinMin+" "+appDetails;
				
				if(EgMainAgent.isPSSignedScriptEnabled){
					scriptpath = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/MTMAuditlog.ps1"+"\" "+this.xchngUserName+" "+O365Util.O365Encrypt(this.xchngPwd)+" "+this.proxyUsr+"#"+O365Util.O365Encrypt(this.proxyPass)+" "+this.proxyHst+":"+this.proxyPrt+" "+reportingName+"#"+timPeriodinMin+" "+appDetails;
				}
			}
			
			// scriptpath already holds the closing quote after ".ps1", so the quotes here wrap
			// only the script path.
			String[]command = new String[]{"powershell.exe \""+scriptpath};
			
			if(!(this.domainUser.equalsIgnoreCase("none") || this.domainPwd.equalsIgnoreCase("none") || this.domainName.equalsIgnoreCase("none"))){
				
				command[0] = runAs+" "+"\"-file "+scriptpath+"\"";
			}
			
			try{
				synchronized(thrdName) {
					
					EXOThread thr = new EXOThread(command[0], thrdName);	
					
					// The thread is started only when getThreadStatus returns true for this name;
					// otherwise the new thread is dropped without being started.
					if(thr.getThreadStatus(thrdName))
					{
						thr.setName(thrdName);
						thr.start();
					}
				}
			}catch(Exception ex) {
				ex.printStackTrace();
				logToErrorFile("ERROR",entity,"Error Occured in MTMBaseTest -[MailDeviceThread ]");
			}

		}
	}
	
	/**
	 * Allows a run on the first call for a thread name, or once at least 90% of measurePeriod has
	 * passed since the last allowed run.
	 */
	public boolean runTestNow() {

		Long currentHostTime;
		Long lastHstTime = null;
		Boolean frstTimeFlg = null;
		long lastTime;
		long timeDifference;
		long timPerdInSec = this.measurePeriod/1000;
		timPeriodinMin = (int)(timPerdInSec/60);

		// The lock serializes every instance's reads and writes of the shared timing tables.
		synchronized(exoFlag)
		{	
			currentHostTime = System.currentTimeMillis();
			try
			{
				lastHstTime = (Long) htLastTime.get(thrdName);
				frstTimeFlg = (Boolean) htfirstTime.get(thrdName);


			}catch(Exception e) {
				e.printStackTrace();
				logToErrorFile("ERROR",entity,"Error Occured in reportingHostTime");
			}
			lastTime = 0;
			if(lastHstTime != null)
			{
				lastTime = lastHstTime.longValue();
			}
			if(frstTimeFlg != null)
				exofirstTime = frstTimeFlg.booleanValue(); 

			timeDifference = (currentHostTime.longValue() - lastTime);

			// For example, with measurePeriod 300000 the threshold is 270000 ms: a call 280000 ms
			// after the last run returns true and records the new time, while a call after 250000
			// ms returns false and changes nothing.
			if(exofirstTime == true){
				htLastTime.put(thrdName, new Long(currentHostTime.longValue()));
				htfirstTime.put(thrdName, new Boolean(false));
				return true;
				
			}else if(timeDifference >= 0.90*measurePeriod) { 
				htLastTime.put(thrdName, new Long(currentHostTime.longValue()));
				return true;
			}
			// A refused run leaves the stored time unchanged, so the next call still measures from
			// the last allowed run.
			return false;
		}
	}
}
