/*
 * Runs a PowerShell script that reports service health incidents and advisories, then turns its
 * output into three measures for the test. The constructor reads the credential, proxy and domain
 * parameters and builds a run-as command prefix. Each computeMeasures call may first apply the IE
 * proxy settings once per process and look up the initial domain. It then runs the script, joins
 * multi-line records, and files each record under its service name in one of two tables. Finally
 * it counts entries for one service. freeTest resets both tables.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class SBOSrvcHlhTest  extends GenericTest {
	String O365_user = "";
	String password =  "";
	String proxyUsr =  "";
	String proxyPass =  "";
	/**
	 * Domain fields stay empty unless a parameter is given, and the run-as launcher is used only
	 * when all three differ from "none", ignoring case.
	 */
	String domainUser =  "";
	String domainPwd =  "";
	String domainName =  "";
	String proxyHst = "";
	String proxyPrt = "";
	String runAs;
	double lic = 0.00;
	/**
	 * Static, so it is shared by every instance; the first constructor fills it from the agent's
	 * DD separator and later ones reuse it.
	 */
	public static String fieldSep = new String("");
	String External;
	EgUtilities egUtil = EgUtilities.createInstance();
	/**
	 * Maps a service name to a list of "id#details" strings, with incidents here and advisories in
	 * servicInfoMnc; both are rebuilt on each run that gets script output.
	 */
	Hashtable servicInfoInc = new Hashtable();
	Hashtable servicInfoMnc = new Hashtable();
	
	O365Util util = O365Util.getInstance();
	/**
	 * Starts empty so the first computeMeasures call looks up the initial domain; once found, it
	 * is kept for later runs.
	 */
	String O365_domain = "";

	public SBOSrvcHlhTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;

		if(fieldSep.length()==0) fieldSep = new EgTesterInfo("agent").getDDSeparator1();
		O365_domain = "";
		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");

		String temp = getValueForParam("Proxy_User_Name");
		if (temp != null && temp.trim().length() > 0) {
			proxyUsr = temp;
		}

		temp = getValueForParam("Proxy_Password");
		if (temp != null && temp.trim().length() > 0) {
			proxyPass = temp;

		}

		temp = getValueForParam("Domain_User_Name");
		if (temp != null && temp.trim().length() > 0) {
			domainUser = temp;

		}
		temp = getValueForParam("Domain_Password");
		if (temp != null && temp.trim().length() > 0) {
			domainPwd = temp;

		}

		temp = getValueForParam("Domain_Name");
		if (temp != null && temp.trim().length() > 0) {
			domainName = temp;

		}
		temp = getValueForParam("Proxy_Host");
		if (temp != null && temp.trim().length() > 0) {
			proxyHst = temp;

		}
		temp = getValueForParam("Proxy_Port");
		if (temp != null && temp.trim().length() > 0) {
			proxyPrt = temp;

		}

		// Command prefix of launcher, domain user, password passed through EgCrypt.oldencrypt,
		// domain name and powershell; both the proxy command and the main command put "-file
		// <script>" after it.
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe " + domainUser
				+ " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName
				+ " "+"powershell";

	}
	

	public void computeMeasures(Hashtable hashtable) {    
		// Turns the period in milliseconds into negative whole minutes for the script, e.g. 300000
		// ms gives 300 s, then 5, then -5; seconds under a full minute are dropped.
		int minute =(int) this.measurePeriod;
		minute = minute/1000;
		int mms = minute/60;
		minute = -1*mms;
		IniFile f=new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
		// Status names from the O365ServiceHealth section go to the script as the last #-separated
		// argument.
		String sResults=f.getValue("O365ServiceHealth","CurStatusNames");
		try 
		{
			if (!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none")){
				// O365Util.isFrstRunIE is a class-wide flag, so the IE proxy script runs at most
				// once per process for all tests that check it, and only when host and port are
				// not "none".
				if (O365Util.isFrstRunIE){
					String IEPrxy = EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1"+" "+proxyHst+":"+proxyPrt;
					String IEProxy = "powershell.exe"+" "+"\""+IEPrxy;
					if (!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")){
						IEProxy = runAs+" "+"\"-file "+IEPrxy+"\"";
					}
					egUtil.getSyncExecOutputLinesForPSCommand(IEProxy);
					O365Util.isFrstRunIE=false;
				}
			}   
			if (O365_domain == null || O365_domain.equals("")){
				// An empty result is taken as bad credentials: the run logs the error and stops
				// without adding measures, and the lookup is tried again next time.
				O365_domain = util.getInitialDomain(O365_user, password,domainUser,domainPwd,domainName,proxyUsr,proxyPass,proxyHst,proxyPrt);
				if (O365_domain.length() == 0){
					logToErrorFile("ERROR",entity,"SBOSrvcHlhTest - Please check the o365 credentials");
					return;
				}
			}  
			// Script arguments are space-separated, and the last one joins minutes, host:port,
			// reporting name and status names with "#".
			String powershell = EgInstallInfo.getInstallDir()+"\\lib\\SBOservHeal.ps1\""+" "+O365_user+" "+O365Util.O365Encrypt(password)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+minute+"#"+proxyHst+":"+proxyPrt+"#"+reportingName+"#"+sResults;
			if(EgMainAgent.isPSSignedScriptEnabled) {
				powershell = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/SBOservHeal.ps1 "+O365_user+" "+O365Util.O365Encrypt(password)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+minute+"#"+proxyHst+":"+proxyPrt+"#"+reportingName+"#"+sResults;
			}
			// In the default path, the quote after the script name closes the quote opened here.
			String psCommand = "powershell.exe"+" "+"\""+powershell;
			if (!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")){
				psCommand = runAs+" "+"\"-file "+powershell+"\"";
			}
			
			ArrayList diffCol = egUtil.getSyncExecOutputLinesForPSCommand(psCommand);	

			// The result must hold exactly two lists: stdout lines at 0 and stderr lines at 1; any
			// other shape ends the run with no measures.
			if(diffCol==null || diffCol.size() != 2){
				return;
			}	
			
			
			ArrayList stdErr = (ArrayList)diffCol.get(1);
			// Any stderr line aborts the run, so no measures are added even if stdout has data.
			if((stdErr!=null) && stdErr.size()>0){
				System.err.println("[SBOSrvcHlhTest]: Error occured in powershell script"+stdErr);
				return;
			}			
			ArrayList stdOut = (ArrayList)diffCol.get(0);
		
			if (stdOut == null || stdOut.size() <= 0) {
				return;
			}
			servicInfoInc = new Hashtable();
			servicInfoMnc = new Hashtable();
			String out = "";
			String msage = "";
			String type = "";
			int begin = 0;
			// Skips any lines before the first one that starts with "incident" or "advisory".
			for (begin=0; begin<stdOut.size() ; begin++) {
				String data = stdOut.get(begin).toString().trim();
				if (data.startsWith("incident") || data.startsWith("advisory")){
					break;
				}
			}
			
			// If no line carries either tag, parsing starts at the top and every line is scanned.
			if (begin == stdOut.size())
				begin = 0;
			String serviceName1 = "";
			for (int j=begin; j<stdOut.size() ; j++) {
				
				String line = stdOut.get(j).toString().trim();

				// Lines build up in out until one ends with the "##msage##" marker; that line
				// closes the record, so a record may span many lines.
				if (line.endsWith("##msage##")) {
					msage = out + line.replace("##msage##", "");
				} 
				else {
					out = out + line;
				}
				
				if(msage != "" && msage.startsWith("incident"))
				{
					// Fields split on "~!~": 0 is the tag, 1 the id, then status, seriousness,
					// start, last update, service, feature, message type, last message, last
					// update time and update text; fewer than 12 fields throws here, and the outer
					// catch ends the run.
					String a[]= msage.split("~!~");
					
					String Inci = a[1].trim();
				
					String statustxt = a[2].trim();
					if (statustxt.isEmpty()){
						statustxt = "-";
					}
					String seriousness = a[3].trim();
					if (seriousness.isEmpty()){
						seriousness = "-";
					}
					String startTime = a[4].trim();
					if (startTime.isEmpty()){
						startTime = "-";
					}
					String lastupdate = a[5].trim();
					if (lastupdate.isEmpty()){
						lastupdate = "-";
					}
					String serviceName =  a[6].trim();
					if (serviceName.isEmpty()){
						serviceName = "-";
					}
					String feature = a[7].trim();
					if (feature.isEmpty()){
						feature = "-";
					}
					String messageType = a[8].trim();
					if (messageType.isEmpty()){
						messageType = "-";
					}
					String lastMsg = a[9].trim();
					if (lastMsg.isEmpty()){
						lastMsg = "-";
					}
					String lastUpdateTime = a[10].trim();
					if (lastUpdateTime.isEmpty()){
						lastUpdateTime = "-";
					}
					String lastUpdate = a[11].trim();
					if (lastUpdate.isEmpty()){
						lastUpdate = "-";
					}
					// The description is built from the lowercased text after the last "title:",
					// e.g. "title: x user impact: y more info: z" gives "title: x. user impact: y
					// ", then adds the resolve-time span and the "next update by:" tail when
					// present.
					String tlDscrption = lastUpdate;
					tlDscrption = lastUpdate.toLowerCase();
					String title = "";
					String description = "";
					if (tlDscrption.contains("title:")){
						try {
							title = tlDscrption.substring(tlDscrption.lastIndexOf("title:"));
							String userimpct = "";
							int uImpact = 0;
							int titleCalCrop = 0;
							if (title.contains("user impact:")) {
								uImpact = title.indexOf("user impact:");
								titleCalCrop = uImpact;
								userimpct = title.substring(0,uImpact).trim();
							}
						
							userimpct = userimpct +". ";
							
							String userimpctinf = "";
							if(title.contains("more info:")){
								uImpact = title.indexOf("more info:");
								userimpctinf = title.substring(titleCalCrop, uImpact).trim();
							}
							else if(title.contains("current status:"))
							{
								uImpact = title.indexOf("current status:");
								userimpctinf = title.substring(titleCalCrop, uImpact).trim();
							}
							// If neither "more info:" nor "current status:" is present, only the
							// title part and ". " are kept.
							description = userimpct+userimpctinf+" ";
							if(title.contains("estimated time to resolve:") && title.contains("preliminary root cause:")) {
								uImpact = title.indexOf("estimated time to resolve:");
								int uImpact1 = title.indexOf("preliminary root cause:");
								userimpctinf = title.substring(uImpact, uImpact1).trim();
								description = description + userimpctinf+" ";
								
							}
							if(title.contains("next update by:")) {
								uImpact = title.indexOf("next update by:");
								userimpctinf = title.substring(uImpact).trim();
								description = description + userimpctinf;
								
							}
						}
						catch(Exception e){
							e.printStackTrace();
							logToErrorFile("ERROR",entity,"Error Occured in SBOSrvcHlhTest "+e.getMessage());
							description = title;
						}
					}
					String servicInfo1 = Inci;
					// serviceName1 keeps the service of the last parsed record, and only that
					// service is counted for the measures.
					serviceName1 = serviceName;
					// Details are joined with fieldSep, and the id is prefixed with "#" when
					// stored.
					String servicInfo2 = seriousness+fieldSep+startTime+fieldSep+lastupdate+fieldSep+serviceName+fieldSep+feature+fieldSep+messageType+fieldSep+lastMsg+fieldSep+description+fieldSep+lastUpdateTime;
					
					// Records for the same service are appended to that service's list, so one
					// service can hold several incidents.
					if(servicInfoInc.containsKey(serviceName)){
						ArrayList temp2 = (ArrayList)servicInfoInc.get(serviceName);
						temp2.add(servicInfo1+"#"+servicInfo2);
						servicInfoInc.put(serviceName, temp2);
					}
					else{
						ArrayList temp2 = new ArrayList();
						temp2.add(servicInfo1+"#"+servicInfo2);
						servicInfoInc.put(serviceName, temp2);
					}
					// Clearing both buffers starts the next record fresh; the advisory check below
					// sees an empty msage and skips.
					msage = "";
					out = "";
				}
				// Advisories use the same field layout and description parsing, but they go to
				// servicInfoMnc.
				if(msage != "" && msage.startsWith("advisory"))
				{
					String a[]= msage.split("~!~");
					
					String advi = a[1].trim();
					
					String statustxt = a[2].trim();
					if (statustxt.isEmpty()){
						statustxt = "-";
					}
					String seriousness = a[3].trim();
					if (seriousness.isEmpty()){
						seriousness = "-";
					}
					String startTime = a[4].trim();
					if (startTime.isEmpty()){
						startTime = "-";
					}
					String lastupdate = a[5].trim();
					if (lastupdate.isEmpty()){
						lastupdate = "-";
					}
					
					String serviceName =  a[6].trim();
					if (serviceName.isEmpty()){
						serviceName = "-";
					}
					String feature = a[7].trim();
					if (feature.isEmpty()){
						feature = "-";
					}
					String messageType = a[8].trim();
					if (messageType.isEmpty()){
						messageType = "-";
					}
					String lastMsg = a[9].trim();
					if (lastMsg.isEmpty()){
						lastMsg = "-";
					}
					String lastUpdateTime = a[10].trim();
					if (lastUpdateTime.isEmpty()){
						lastUpdateTime = "-";
					}
					String lastUpdate = a[11].trim();
					if (lastUpdate.isEmpty()){
						lastUpdate = "-";
					}
					String tlDscrption = lastUpdate;
					tlDscrption = lastUpdate.toLowerCase();
					String title = "";
					String description = "";
					if (tlDscrption.contains("title:")){
						try {
							title = tlDscrption.substring(tlDscrption.lastIndexOf("title:"));
							String userimpct = "";
							int uImpact = 0;
							int titleCalCrop = 0;
							if (title.contains("user impact:")) {
								uImpact = title.indexOf("user impact:");
								titleCalCrop = uImpact;
								userimpct = title.substring(0,uImpact).trim();
							}
						
							userimpct = userimpct + ". ";
							
							String userimpctinf = "";
							if(title.contains("more info:")){
								uImpact = title.indexOf("more info:");
								userimpctinf = title.substring(titleCalCrop, uImpact).trim();
							}
							else if(title.contains("current status:"))
							{
								uImpact = title.indexOf("current status:");
								userimpctinf = title.substring(titleCalCrop, uImpact).trim();
							}
							description = userimpct+userimpctinf +" ";
							if(title.contains("estimated time to resolve:") && title.contains("preliminary root cause:")) {
								uImpact = title.indexOf("estimated time to resolve:");
								int uImpact1 = title.indexOf("preliminary root cause:");
								userimpctinf = title.substring(uImpact, uImpact1).trim();
								description = description + userimpctinf+" ";
								
							}
							if(title.contains("next update by:")) {
								uImpact = title.indexOf("next update by:");
								userimpctinf = title.substring(uImpact).trim();
								description = description + userimpctinf;
								
							}
						}
						catch(Exception e){
							e.printStackTrace();
							logToErrorFile("ERROR",entity,"Error Occured in SBOSrvcHlhTest "+e.getMessage());
							description = title;
						}
					}
					String servicInfo1 = advi;
					serviceName1 = serviceName;
					String servicInfo2 = seriousness+fieldSep+startTime+fieldSep+lastupdate+fieldSep+serviceName+fieldSep+feature+fieldSep+messageType+fieldSep+lastMsg+fieldSep+description+fieldSep+lastUpdateTime;
					
					if(servicInfoMnc.containsKey(serviceName)){
						ArrayList temp2 = (ArrayList)servicInfoMnc.get(serviceName);
						temp2.add(servicInfo1+"#"+servicInfo2);
						servicInfoMnc.put(serviceName, temp2);
					}
					else{
						ArrayList temp2 = new ArrayList();
						temp2.add(servicInfo1+"#"+servicInfo2);
						servicInfoMnc.put(serviceName, temp2);
					}
					msage = "";
					out = "";	
				}       
			}
			
			// Measures in order: incident count for serviceName1, advisory count for serviceName1,
			// and a flag; if nothing was parsed, serviceName1 is "" and both counts are 0.
			int count = 0;
			ArrayList<Double> rowValues = new ArrayList<Double>();
			if(servicInfoInc != null && servicInfoInc.size()>0){
				if(servicInfoInc.containsKey(serviceName1)){
					double value = ((ArrayList) servicInfoInc.get(serviceName1)).size();
					rowValues.add(value);
					count++;
				}
				else{
					rowValues.add(0.0);
				}
			}
			else{
				rowValues.add(0.0);
			}
			
			if(servicInfoMnc != null && servicInfoMnc.size()>0){
				if(servicInfoMnc.containsKey(serviceName1)){
					double value = ((ArrayList) servicInfoMnc.get(serviceName1)).size();
					rowValues.add(value);
					count++;
				}
				else{
					rowValues.add(0.0);
				}
			}
			else{
				rowValues.add(0.0);
			}
			
			// The flag is 1.0 only when neither table has entries for serviceName1; otherwise it
			// is 0.0.
			if(count != 0)
				rowValues.add(0.0);
			else
				rowValues.add(1.0);
			
			// Call addNewMeasure() to add measures to collector's Measures			
			// Table............
			addNewMeasure(rowValues);
			}
			catch(Exception e){
				e.printStackTrace();
				logToErrorFile("ERROR",entity,"Error Occured in SBOSrvcHlhTest "+e);
			}
	}
	/**
	 * Replaces both tables so entries from earlier runs are released.
	 */
	public void freeTest() {
		servicInfoInc = new Hashtable();
		servicInfoMnc = new Hashtable();	
	}
}
