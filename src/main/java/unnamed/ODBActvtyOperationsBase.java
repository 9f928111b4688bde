/*
 * Collects OneDrive activity records from a PowerShell script and caches them per reportingName,
 * so tests sharing that name reuse one script run per measure period. The constructor reads
 * credentials, proxy, tenant and system-account settings from the test parameters. computeNow()
 * serializes all instances on a static lock and calls InvokeScripts() on the first call for a
 * reportingName, and afterwards only once about a measure period has passed. InvokeScripts()
 * builds the activity list from eg_tests.ini, runs the script, splits its output into five
 * category lists and stores them in a shared table that getActResult() reads by key.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ODBActvtyOperationsBase extends GenericTest {
	/**
	 * Maps reportingName to a Hashtable of five lists keyed "ODBFileActTest", "ODBFolderActTest",
	 * "ODBSyncActTest", "ODBSharngActTest" and "ODBSAdminActTest".
	 */
	private static Hashtable odbOprHash =new Hashtable ();
	/**
	 * Static, so every instance synchronizes on this same object in computeNow().
	 */
	private static String syncFlag=new String("ODBActvtyOpr");
	/**
	 * Time of the last script run in milliseconds per reportingName; the next map records whether
	 * a first run already happened for that name.
	 */
	private static Hashtable htLastTime=new Hashtable();
	private static Hashtable htfirstTime=new Hashtable();
	/**
	 * Overwritten from htfirstTime in computeNow(), so a new instance with an already used
	 * reportingName does not force an immediate run.
	 */
	private boolean firstTime=true;
	StringTokenizer st ;
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	String O365_domain = "";
	String tenantName="none";
	String runAs="";

	
	String odbDomainUser="",odbDomainPasswrd="",sysAccReport="",sysAccNames="",odbOpeStr="";
	String susrActVal="";
	String domainUsr="", domainPass="", domainNam="";
	String prxyHost="", prxyPort="", prxyUsr="", prxyPass="";
	int timPeriodinMin=0;
	public ODBActvtyOperationsBase(String[] fields) {
		super(fields);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;

		O365_domain = "";
		
		// The newer parameter names take precedence; the older ODB_ names are read only when the
		// newer ones are absent.
		String temp = getValueForParam("O365_User_Name");
		if (temp != null) {
			odbDomainUser = temp;
		} else {
			temp = getValueForParam("ODB_domain_user");
			odbDomainUser = temp;
		}
		temp = getValueForParam("O365_Password");
		if (temp != null) {
			odbDomainPasswrd = temp;			
		} else {
			temp = getValueForParam("ODB_domain_password");		
			odbDomainPasswrd = temp;
		}
		temp = getValueForParam("Report_system_account_log_entries");
		if (temp != null) {
			sysAccReport = temp;
			if(sysAccReport.equals("true")){
				getSysAccNames();
			}else{
				sysAccNames = "No";
			}

		} else {
			// Only an error is logged here and sysAccNames stays "", which is still placed on the
			// script's command line.
			logToErrorFile("ERROR", entity, "Report_system_account_log_entries input is empty");
		}

		tenantName = getValueForParam("Tenant_Name");
		if(tenantName!=null && tenantName.trim().length()>0 && !tenantName.trim().equalsIgnoreCase("none")){
			tenantName= tenantName.trim();
		}else{
			tenantName= "none";
		}

		
		domainUsr = getValueForParam("Domain_User_Name");
		domainPass = getValueForParam("Domain_Password");
		domainNam = getValueForParam("Domain_Name");
		prxyHost = getValueForParam("Proxy_Host");
		prxyPort = getValueForParam("Proxy_Port");
		prxyUsr = getValueForParam("Proxy_User_Name");
		prxyPass = getValueForParam("Proxy_Password");
		// measurePeriod is in milliseconds, e.g. 300000 gives 5, which becomes the first '#'-part
		// of the script's third argument.
		timPeriodinMin=(int) (measurePeriod/1000/60);
        runAs= EgInstallInfo.getInstallDir() +"/bin/eGRunAS.exe " + domainUsr + " " + EgCrypt.
		oldencrypt(domainPass) + " " + domainNam + " powershell";
	}

	public void computeNow() {
		Long timeNowLong = null;
		Boolean tempBool = null;
		synchronized(syncFlag){
			long timeCurrent = System.currentTimeMillis();
			long lastTime = 0;
			try{
				timeNowLong =(Long)htLastTime.get(reportingName);
				tempBool = (Boolean) htfirstTime.get(reportingName);
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("ERROR", entity, "Error Occured in reportingHostTime");
			}
			
			if (timeNowLong != null)
				lastTime = timeNowLong.longValue();
			if (tempBool != null)
				firstTime = tempBool.booleanValue();
			long timeElapsed = (timeCurrent - lastTime);

			// The first call per reportingName runs at once; later calls run only after at least
			// 90% of measurePeriod, e.g. 270000 ms for a 300000 ms period, so a slightly early
			// call still refreshes, and calls in between leave the cache unchanged.
			if (firstTime) {
				// The time is stored before the script runs, so the next window counts from the
				// start of this run.
				htLastTime.put(reportingName,new Long(timeCurrent));
				InvokeScripts();
				htfirstTime.put(reportingName, new Boolean(false));
			}
			else{
				if (timeElapsed >= 0.9 * measurePeriod) {						
					htLastTime.put(reportingName,new Long(timeCurrent));
					InvokeScripts();
				}
			}
		}
	}
	
	private void InvokeScripts() {

		try {

			// Also sets susrActVal, which is embedded in the script arguments below.
			odbOpeStr = getODBoprtns();
			if(odbOpeStr != null && odbOpeStr != ""){

				if(!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none")){
					if(O365Util.isFrstRunIE){
						String scriptPath = EgInstallInfo.getInstallDir()+"/"+"lib/UpdateIEProxySettings.ps1"+" "+prxyHost+":"+prxyPort;

						String proxyCmdArray = "powershell.exe "+"\""+scriptPath;
						if(!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")){
							proxyCmdArray = runAs + " "+"\"-file "+ scriptPath+"\"";
						}
						egUtil.getSyncExecOutputLinesForPSCommand(proxyCmdArray);
						// Shared static flag, so the proxy script runs only once per process
						// across all O365Util users.
						O365Util.isFrstRunIE=false;
					}
				}

				// The initial domain is looked up once per instance and kept; an empty answer
				// stops this run without touching the cache.
				if (O365_domain == null || O365_domain.equals("")) {
					O365_domain = util.getInitialDomain(odbDomainUser, odbDomainPasswrd, domainUsr, domainPass, domainNam, prxyUsr, prxyPass, prxyHost, prxyPort,tenantName);
					if (O365_domain.length() == 0) {
						logToErrorFile("ERROR", entity, "ODBActvtyOperationsBase - Please check the o365 credentials");
						return;
					}
				}

				String appDetails="none";
				if(!tenantName.equalsIgnoreCase("none")) {
					appDetails=util.getAppDetails(odbDomainUser, odbDomainPasswrd, domainUsr, domainPass, domainNam, prxyUsr, prxyPass,
							prxyHost, prxyPort,tenantName);
					if( appDetails==null || appDetails.trim().length()<=0 || appDetails.trim().equalsIgnoreCase("none")){
						logToErrorFile("ERROR",entity,"ODBActvtyOperationsBase - AppInfo details not found for " + tenantName);
						return;
					}
				}

				// The third argument packs minutes, reportingName, susrActVal and "host:port"
				// joined by '#'; both passwords are encoded with O365Encrypt before going on the
				// command line.
				String scriptStr = EgInstallInfo.getInstallDir()+"/"+"lib/ODBActOperations.ps1"+" "+odbDomainUser+" "+O365Util.O365Encrypt(odbDomainPasswrd)+" "+timPeriodinMin+"#"+reportingName+
						"#"+susrActVal+"#"+prxyHost+":"+prxyPort+" "+sysAccNames+" "+odbOpeStr+" "+prxyUsr+" "+O365Util.O365Encrypt(prxyPass)+" "+ appDetails;

				if (EgMainAgent.isPSSignedScriptEnabled) {
					scriptStr = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/ODBActOperations.ps1" + " " + odbDomainUser + " " + O365Util.O365Encrypt(odbDomainPasswrd) + " " + timPeriodinMin + "#" + reportingName +
							"#" + susrActVal + "#" + prxyHost + ":" + prxyPort + " " + sysAccNames + " " + odbOpeStr + " " + prxyUsr + " " + O365Util.O365Encrypt(prxyPass) + " " + appDetails;
				}

				ArrayList temp = null;
				String commandArray = "powershell.exe \"" + scriptStr;
				if (!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")) {
					commandArray = runAs + " " + "\"-file " + scriptStr + "\"";
				}

				ArrayList ArrayFinal = egUtil.getSyncExecOutputLinesForPSCommand(commandArray);
				// Output is parsed only when the call returns exactly two lists, output lines at
				// index 0 and error lines at index 1; otherwise the cache keeps its previous
				// entry.
				if(ArrayFinal != null && ArrayFinal.size() == 2){

					ArrayList errorFinal = (ArrayList) ArrayFinal.get(1);
					// Error lines are logged but do not stop the parsing.
					if(errorFinal != null && errorFinal.size() > 0){
						logToErrorFile("Error:", entity, errorFinal.toString());
					}

					Hashtable finalHashTable = new Hashtable();
					ArrayList odbFileAct = new ArrayList();
					ArrayList odbFolderAct = new ArrayList();
					ArrayList odbSyncAct = new ArrayList();
					ArrayList odbSharngAct = new ArrayList();
					ArrayList odbSAdminAct = new ArrayList();

					temp = (ArrayList) ArrayFinal.get(0);
					String tempStr = "";
					// lines before the first "FilePage" record are skipped
					boolean chkNewSetRec = false;
					for(int i1=0;i1<temp.size();i1++){
						String indvRec = temp.get(i1).toString();
						// Once a record ends, the next line always starts a new record whatever
						// its prefix; a record with an unknown prefix is read up to its "!>" and
						// then dropped.
						if(chkNewSetRec || indvRec.startsWith("FilePage")){
							chkNewSetRec =  false;
							// a record may span several lines and ends with "!>"
							do{
								// Lines are joined with no separator, e.g. "FilePage a" then "b!>"
								// gives the stored entry "FilePage ab".
								tempStr += indvRec;
								if(indvRec.endsWith("!>")){
									if(tempStr.startsWith("FilePage")){
										odbFileAct.add(tempStr.replace("!>", "").trim());
									}else if(tempStr.startsWith("Folder")){
										odbFolderAct.add(tempStr.replace("!>", "").trim());
									}else if(tempStr.startsWith("Sync")){
										odbSyncAct.add(tempStr.replace("!>", "").trim());
									}else if(tempStr.startsWith("Sharng")){
										odbSharngAct.add(tempStr.replace("!>", "").trim());
									}else if(tempStr.startsWith("SAdmin")){
										odbSAdminAct.add(tempStr.replace("!>", "").trim());
									}
									chkNewSetRec =  true;
									tempStr = "";
									break;
								}
								// A final record without "!>" runs past the end of the list; the
								// exception is caught below and this run stores nothing.
								indvRec = temp.get(++i1).toString();
							}while(true);
						}
					}

					finalHashTable.put("ODBFileActTest",odbFileAct);
					finalHashTable.put("ODBFolderActTest",odbFolderAct);
					finalHashTable.put("ODBSyncActTest",odbSyncAct);
					finalHashTable.put("ODBSharngActTest",odbSharngAct);
					finalHashTable.put("ODBSAdminActTest",odbSAdminAct);

					// Replaces the whole previous table for this reportingName.
					odbOprHash.put(reportingName,finalHashTable);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in InvokeScripts - ODB Operations base "+e);
		}
	}
	
	/**
	 * Refreshes if due, then returns the cached list for one of the five keys; it expects a table
	 * already stored for this reportingName and returns null for an unknown key.
	 */
	public ArrayList getActResult(String act){		
		ArrayList temp=null;
		computeNow();	
		Hashtable finalHashTable = (Hashtable) odbOprHash.get(reportingName);
		if(finalHashTable.size() > 0){
			temp = (ArrayList)finalHashTable.get(act);
		}
		return temp;
	}
	
	/**
	 * Reads the names from the SPO_Audited_Activities section of eg_tests.ini; they go to the
	 * script as one argument.
	 */
	private void getSysAccNames() {
		String iniFileString = EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini";
		IniFile egTestsFile = new IniFile(iniFileString);
		sysAccNames = egTestsFile.getValue("SPO_Audited_Activities", "System_Account_Names");		
	}
	
	private String getODBoprtns(){
		
		IniFile egTestsFile = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
		String tempoperations = "";
			// Lowercased before it is embedded in the script's third argument.
			susrActVal = egTestsFile.getValue("AGENT_SETTINGS", "ODBShowUserFileAct").toLowerCase();
	
		boolean flag = true;
		String OprtnsStr = "";
		
		// The order of these categories fixes the order of the '#'-separated groups in the
		// returned string.
		String[] actfldal= {"File and page activities","Folder activities", "Synchronization activities", "Sharing and access request activities", "Site administration activities"};
		
		for (int n=0; n<actfldal.length; n++) {
			tempoperations = egTestsFile.getValue("O365_Activities", actfldal[n]);
			StringTokenizer tmptknz = new StringTokenizer(tempoperations,",");
			boolean flag2 = true;
			String tmpoprtns = "";
			String tmpname = "";
			while(tmptknz.hasMoreTokens()) {
				tmpname = tmptknz.nextToken();
				// each entry has three '#'-separated parts; only the third is used
				StringTokenizer tmptknz2 = new StringTokenizer(tmpname,"#");
				// The first two parts are read and discarded; an entry with fewer than three parts
				// throws.
				tmptknz2.nextToken();
				tmptknz2.nextToken();
				String actvtname = tmptknz2.nextToken();

				// Names are joined with '~', e.g. "a#b#FileAccessed,c#d#FileModified" becomes
				// "FileAccessed~FileModified".
				if (flag2) {
					tmpoprtns = actvtname;
					flag2 = false;
				} else {
					tmpoprtns = tmpoprtns + ("~") + actvtname;
				}
			}
			// Categories are joined with '#', so a category with no entries leaves an empty group,
			// e.g. "X##Y".
			if (flag) {
				OprtnsStr = tmpoprtns;
				flag = false;
			} else {
				OprtnsStr = OprtnsStr + "#" + tmpoprtns;
			}
			
		}
		return OprtnsStr;
	}
}
