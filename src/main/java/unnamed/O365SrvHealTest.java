/*
 * Polls Office 365 service health through a PowerShell script and turns its output into
 * per-service measures. The constructor reads credentials, proxy and domain settings from test
 * parameters and builds a run-as command prefix. computeMeasures may first apply IE proxy settings
 * once per process, then resolves and caches the tenant domain, fetches Graph details, and runs
 * the health script over a window equal to the last measure period. Script output is stitched into
 * marker-terminated messages, split into fields and grouped by service ID into incident and
 * advisory tables. For each service name the script lists, it adds an incident count, an advisory
 * count and a flag that is 1 only when both counts are zero.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class O365SrvHealTest extends GenericTest {
	
    /**
     * Starts empty and is filled by the first successful getInitialDomain call, so the lookup is
     * skipped on later runs of the same instance.
     */
    String O365_domain = "";
    /**
     * Stays "none" unless the Tenant_Name parameter holds something other than blank or "none".
     */
    String tenantName = "none";    
    String O365_user = "";    
    String password = "";    
    String proxyUsr = "";    
    String proxyPass = "";    
    String domainUser = "";
    String domainPwd = "";    
    String domainName = "";  
    String proxyHst = "";    
    String proxyPrt = "";    
    
	/**
	 * Command prefix built once in the constructor; it is used only when none of the three domain
	 * fields equals "none".
	 */
	String runAs;

	/**
	 * Static, so it is shared by every instance; the constructor loads it from EgTesterInfo only
	 * while it is still empty, so later instances reuse the first value.
	 */
	public static String fieldSep  = new String("");
	EgUtilities egUtil = EgUtilities.createInstance();
    O365Util util = O365Util.getInstance();
	/**
	 * Incident table: key is the serviceId field of a message, value is a list of "id#detail"
	 * strings, one per incident for that service.
	 */
	Hashtable servicInfoInc = new Hashtable();
	/**
	 * Advisory table with the same layout as the incident table.
	 */
	Hashtable servicInfoMnc = new Hashtable();

	public O365SrvHealTest(String[] input) {
		super(input);
		
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		
		/***RE-USABLE O365 SERVICE = START**/
		O365_domain           = "";
		/***RE-USABLE O365 SERVICE = END**/
		
		if (fieldSep.length()== 0) {
			EgTesterInfo egTInfo = new EgTesterInfo("agent");
			fieldSep            = egTInfo.getDDSeparator1();
		}
		
		// O365 login ID
		O365_user = getValueForParam("O365_User_Name");
		// Password for above login ID
		password = getValueForParam("O365_Password");		
		// Proxy User Name
		String proxyUser = getValueForParam("Proxy_User_Name");
		// Each optional parameter below overwrites its field only when it is non-null and not
		// blank; otherwise the field keeps its initial value.
		if (proxyUser!=null && proxyUser.trim().length()> 0){
			proxyUsr = proxyUser;
		}
		// Proxy Password  
		String proxyPassword = getValueForParam("Proxy_Password");
		if (proxyPassword!=null && proxyPassword.trim().length()> 0){
			proxyPass = proxyPassword;
		}
		// domainUser 
		String domUser = getValueForParam("Domain_User_Name");
		if (domUser!=null && domUser.trim().length()> 0){
			domainUser = domUser;
		}
		// domainPassword 
		String domPzsswd = getValueForParam("Domain_Password");
		if (domPzsswd!=null && domPzsswd.trim().length()> 0){
			domainPwd = domPzsswd;
		}
		// domainName 
		String domName = getValueForParam("Domain_Name");
		if (domName!=null && domName.trim().length()> 0){
			domainName = domName;
		}
		// proxyHost 
		String proxHost = getValueForParam("Proxy_Host");
		if (proxHost!=null && proxHost.trim().length()> 0){
			proxyHst = proxHost;
		}
		// proxyPort 
		String proxPort = getValueForParam("Proxy_Port");
		if (proxPort!=null && proxPort.trim().length()> 0){
			proxyPrt = proxPort;
		}
		// TenantName 
		String tName = getValueForParam("Tenant_Name");
		// Blank or "none" in any letter case both end up as exactly "none", so later code only has
		// to compare with one value.
		if (tName!=null && tName.trim().length()> 0 && !tName.trim().equalsIgnoreCase("none")){
			tenantName = tName.trim();
		}else{
			tenantName = "none";
		}
		
		// The domain password is encrypted with EgCrypt.oldencrypt before it goes on the command
		// line; the prefix ends with "powershell", so callers append the script to run.
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe"+" "+ domainUser + " " +EgCrypt.oldencrypt(domainPwd) +" "+ domainName+" "+"powershell";
	}
	
	public void computeMeasures(Hashtable rawData){
	    
		// Converts the measure period from milliseconds to whole minutes and negates it for the
		// script, e.g. 300000 ms gives 5 minutes and a timeRange of -5.
		int timeInMinutes = (int)measurePeriod/1000/60; 
		int timeRange = -1 * timeInMinutes;
		
		//Read current status names from eg_tests.ini
		String filePath = EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini";
		IniFile ini = new IniFile(filePath);
		// The status names string is passed to the script unchanged as part of its fourth
		// '#'-joined argument.
		String statusName = ini.getValue("O365ServiceHealth","CurStatusNames");
		
		try{
			// O365Util.isFrstRunIE is static, so the proxy script runs at most once per process,
			// not once per test instance, and only when neither proxy host nor port equals "none".
			if(!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none")){
				if(O365Util.isFrstRunIE){
					String psScriptPath = EgInstallInfo.getInstallDir() +"/lib"+ "/UpdateIEProxySettings.ps1"+" "+ proxyHst+":"+proxyPrt;					
					String command = "powershell.exe \"" + psScriptPath ; 					
					if(!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")){
						// With domain credentials, the script runs through the run-as wrapper with
						// -file instead of a plain powershell.exe call.
						command = runAs + " " + "\"-file "+ psScriptPath + "\"";  
					}
					egUtil.getSyncExecOutputLinesForPSCommand(command);
					O365Util.isFrstRunIE = false;
				}
			}
			/***RE-USABLE O365 SERVICE = START**/
			if(O365_domain == null || O365_domain.equals("")) {
				O365_domain = util.getInitialDomain(O365_user, password, domainUser, domainPwd, domainName,
						proxyUsr,proxyPass,proxyHst,proxyPrt,tenantName);
				// An empty domain means login failed; the run ends with no measures, and the field
				// stays empty so the lookup is tried again next time.
				if(O365_domain.length() == 0) {
					logToErrorFile("ERROR", entity, "O365SrvHealTest - Please check the o365 credentials");
					return;
				}
			}
			String azureGraphCommd = util.getGraphDetails(O365_user, password, domainUser, domainPwd, domainName,
					proxyUsr,proxyPass,proxyHst,proxyPrt,O365_domain);
			// Blank or "none" Graph details also end the run with no measures.
			if(azureGraphCommd == null || azureGraphCommd.trim().length() <= 0 || azureGraphCommd.trim().equalsIgnoreCase("none")) {
				logToErrorFile("ERROR", entity, "O365SrvHealTest - MsGraph details not found for "+ O365_domain);
				return;
			}
			/***RE-USABLE O365 SERVICE = END**/	
			String psScriptPath  = EgInstallInfo.getInstallDir() +"\\lib"+ "\\O365servHeal.ps1" +"\" "+O365_user+" "+O365Util.O365Encrypt(password)+" "+proxyUsr+" "+ O365Util.O365Encrypt(proxyPass)+" "+timeRange+"#"+ proxyHst+":"+proxyPrt+"#"+reportingName+"#"+statusName+" " +azureGraphCommd;
			
			// When signed scripts are enabled, the signed copy of the same script is used with the
			// same arguments.
			if(EgMainAgent.isPSSignedScriptEnabled) {
				psScriptPath  = EgInstallInfo.getInstallDir() +"/bin/PSSignedScripts/lib/O365servHeal.ps1"+" "+O365_user+" "+O365Util.O365Encrypt(password)+" "+proxyUsr+" "+ O365Util.O365Encrypt(proxyPass)+" "+timeRange+"#"+ proxyHst+":"+proxyPrt+"#"+reportingName+"#"+statusName+" " +azureGraphCommd;
			}
			
			String command = "powershell.exe \"" + psScriptPath ; 
			if(!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")){
				command = runAs + " " + "\"-file "+ psScriptPath + "\"";  
			}
			// The result is treated as two lists: index 0 holds output lines and index 1 holds
			// error lines; any other shape skips parsing and adds no measures.
			ArrayList result = egUtil.getSyncExecOutputLinesForPSCommand(command);
			ArrayList serviceNames = new ArrayList();
			
			if(result!=null && result.size()==2){
				ArrayList errorLines = (ArrayList)result.get(1);
				// Error lines are only logged; parsing of the output still goes on.
				if(errorLines!=null && errorLines.size()>0){
					logToErrorFile("ERROR", entity, "[O365SrvHealTest]: Error occured in powershell script"+errorLines);	
				}
				ArrayList outputLines = (ArrayList)result.get(0);
				if(outputLines==null || outputLines.size()==0){
					logToErrorFile("ERROR", entity, "[O365SrvHealTest]: No servicehealth details found");
				}
				// Tables are replaced at the start of each run so counts never carry over from an
				// earlier poll.
				servicInfoInc = new Hashtable();
				servicInfoMnc = new Hashtable();
				
				String messageLine = "";
				String oldData = "";
				
				int count=0;
				
				// Skip leading lines until the first incident, advisory or service marker
				int j;
				for (j=0; j<outputLines.size(); j++) {
					String lineStr = (outputLines.get(j)).toString().trim();
					if(lineStr.startsWith("incident") || lineStr.startsWith("advisory") || lineStr.startsWith("##service")){
						break;
					}
				}
				// If no marker line exists, parsing starts from the first line instead of skipping
				// all output.
				if(j==outputLines.size()){
					j=0;
				}
				
				for (int i = j; i < outputLines.size(); i++) {
					String serviceHeaLine = (outputLines.get(i)).toString().trim();
					// A service marker line records the service name and is blanked, so it adds
					// nothing to the message being built.
					if(serviceHeaLine.startsWith("##service")){
						serviceNames.add(serviceHeaLine.substring("##service".length()).trim());
						serviceHeaLine = "";
					}
					
					// A message may span several lines: lines are appended to oldData until one
					// ends with "##msage##", then that line, without the marker, completes
					// messageLine.
					if(serviceHeaLine.endsWith("##msage##")){
						messageLine = oldData + serviceHeaLine.replace("##msage##", "");
					}else{
						oldData = oldData+serviceHeaLine;
					}
				
					if(messageLine!= "" && messageLine.startsWith("incident")){
						// A message is "~!~"-separated and must hold at least twelve fields: index
						// 1 is the id, 3 to 10 are feature to last-update time, and 11 is the
						// description; empty fields become "-".
						String[] mesArray = messageLine.split("~!~");
						String ids = mesArray[0].trim();
						String id = mesArray[1].trim();
						String classification= (mesArray[2].trim().isEmpty()) ? "-" : mesArray[2].trim();
						String feature= (mesArray[3].trim().isEmpty()) ? "-" : mesArray[3].trim();
						String featureId = (mesArray[4].trim().isEmpty()) ? "-" : mesArray[4].trim();
						String service = (mesArray[5].trim().isEmpty()) ? "-" : mesArray[5].trim();
						String serviceId = (mesArray[6].trim().isEmpty()) ? "-" : mesArray[6].trim();
						String status= (mesArray[7].trim().isEmpty()) ? "-" : mesArray[7].trim();
						String imPactStartTime= (mesArray[8].trim().isEmpty()) ? "-" : mesArray[8].trim();
						String tags= (mesArray[9].trim().isEmpty()) ? "-" : mesArray[9].trim();
						String lastUpdtTime = (mesArray[10].trim().isEmpty()) ? "-" : mesArray[10].trim();
						String description = (mesArray[11].trim().isEmpty()) ? "-" : mesArray[11].trim();
						// Lowercasing lets the section markers below match in any case, but the
						// stored summary is lowercase as well.
						description = description.toLowerCase();
						String titlEvntMsge = "";
						String titlEvntMsge1 = "";
						if(description.contains(("title:"))){
							try {
								// Only the text from the last "title:" onward is used. For "title:
								// x user impact: y more info: z", userImpact is "title: x. ", and
								// moreInfo is "user impact: y", ending where "more info:" (or else
								// "current status:") begins.
								titlEvntMsge1 = description.substring(description.lastIndexOf("title:"));
								String userImpctTmp = "";
								String moreInfoTmp = "";
								int userIndex =0;
								if(titlEvntMsge1.contains("user impact:")){
									userIndex = titlEvntMsge1.indexOf("user impact:");
									userImpctTmp = titlEvntMsge1.substring(0,userIndex).trim();
								}
								String userImpact = userImpctTmp + ". ";	
								if(titlEvntMsge1.contains("more info:")){
									int moreInfoIndex = titlEvntMsge1.indexOf("more info:");
									// When "user impact:" is absent, userIndex stays 0, so
									// moreInfo starts at the title and userImpact is just ". ".
									moreInfoTmp = titlEvntMsge1.substring(userIndex,moreInfoIndex).trim();
									
								}else if(titlEvntMsge1.contains("current status:")){
									int moreInfoIndex = titlEvntMsge1.indexOf("current status:");
									moreInfoTmp = titlEvntMsge1.substring(userIndex,moreInfoIndex).trim();
								}
								String moreInfo = moreInfoTmp + " ";
									
								String estimTime = "";
								// The resolve-time section is added only when "preliminary root
								// cause:" also exists, since that marker ends the slice.
								if(titlEvntMsge1.contains("estimated time to resolve:")){
									if(titlEvntMsge1.contains("preliminary root cause:")){
										int estimStart = titlEvntMsge1.indexOf("estimated time to resolve:");
										int estimEnd = titlEvntMsge1.indexOf("preliminary root cause:");
										estimTime = titlEvntMsge1.substring(estimStart, estimEnd).trim();
										estimTime = estimTime +" ";
									}
								}
								titlEvntMsge = userImpact + moreInfo + estimTime;
								
								if(titlEvntMsge1.contains("next update by:")){
									String nextUpdate = titlEvntMsge1.substring(titlEvntMsge1.indexOf("next update by:")).trim();
									titlEvntMsge = titlEvntMsge + nextUpdate;
								}
							} catch (Exception e) {
								e.printStackTrace();
								logToErrorFile("ERROR", entity, "Error Occured in O365SrvcHlhTest "+e.getMessage());
								titlEvntMsge = titlEvntMsge1;
							}
						}
						// Detail fields are joined with fieldSep in a fixed order, with the
						// condensed summary second to last; the id is prefixed with "#" when
						// stored.
						String serviceHealthDtl = feature+fieldSep+featureId+fieldSep+service+fieldSep+serviceId+fieldSep+status+fieldSep+imPactStartTime+fieldSep+tags+fieldSep+titlEvntMsge+fieldSep+lastUpdtTime;
						if(servicInfoInc.containsKey(serviceId)){
							ArrayList mesges = (ArrayList)servicInfoInc.get(serviceId);
							mesges.add(id + "#" +serviceHealthDtl);
							servicInfoInc.put(serviceId, mesges);
						}else{
							ArrayList mesges = new ArrayList();
							mesges.add(id + "#" +serviceHealthDtl);
							servicInfoInc.put(serviceId, mesges);
						}
						// Both buffers are cleared only after a message has been stored, so the
						// next message starts from empty text.
						messageLine = "";
						oldData = "";
					}
					
					// Advisories are parsed exactly like incidents but stored in the advisory
					// table.
					if(messageLine!= "" && messageLine.startsWith("advisory")){					
						String[] mesArray = messageLine.split("~!~");
						String ids = mesArray[0].trim();
						String id = mesArray[1].trim();
						String classification= (mesArray[2].trim().isEmpty()) ? "-" : mesArray[2].trim();
						String feature= (mesArray[3].trim().isEmpty()) ? "-" : mesArray[3].trim();
						String featureId = (mesArray[4].trim().isEmpty()) ? "-" : mesArray[4].trim();
						String service = (mesArray[5].trim().isEmpty()) ? "-" : mesArray[5].trim();
						String serviceId = (mesArray[6].trim().isEmpty()) ? "-" : mesArray[6].trim();
						String status= (mesArray[7].trim().isEmpty()) ? "-" : mesArray[7].trim();
						String imPactStartTime= (mesArray[8].trim().isEmpty()) ? "-" : mesArray[8].trim();
						String tags= (mesArray[9].trim().isEmpty()) ? "-" : mesArray[9].trim();
						String lastUpdtTime = (mesArray[10].trim().isEmpty()) ? "-" : mesArray[10].trim();
						String description = (mesArray[11].trim().isEmpty()) ? "-" : mesArray[11].trim();
						description = description.toLowerCase();
						String titlEvntMsge = "";
						String titlEvntMsge1 = "";
						if(description.contains(("title:"))){
							try {
								titlEvntMsge1 = description.substring(description.lastIndexOf("title:"));
								String userImpctTmp = "";
								String moreInfoTmp = "";
								int userIndex =0;
								if(titlEvntMsge1.contains("user impact:")){
									userIndex = titlEvntMsge1.indexOf("user impact:");
									userImpctTmp = titlEvntMsge1.substring(0,userIndex).trim();
								}
								String userImpact = userImpctTmp + ". ";
								
								if(titlEvntMsge1.contains("more info:")){
									int moreInfoIndex = titlEvntMsge1.indexOf("more info:");
									moreInfoTmp = titlEvntMsge1.substring(userIndex,moreInfoIndex).trim();
								}else if(titlEvntMsge1.contains("current status:")){
									int moreInfoIndex = titlEvntMsge1.indexOf("current status:");
									moreInfoTmp = titlEvntMsge1.substring(userIndex,moreInfoIndex).trim();
								}
									
								String moreInfo = moreInfoTmp + " ";
									
								String estimTime = "";
								if(titlEvntMsge1.contains("estimated time to resolve:")){
									if(titlEvntMsge1.contains("preliminary root cause:")){
										int estimStart = titlEvntMsge1.indexOf("estimated time to resolve:");
										int estimEnd = titlEvntMsge1.indexOf("preliminary root cause:");
										estimTime = titlEvntMsge1.substring(estimStart, estimEnd).trim();
										estimTime = estimTime +" ";
									}
								}
								titlEvntMsge = userImpact+ moreInfo + estimTime;
								
								if(titlEvntMsge1.contains("next update by:")){
									String nextUpdate = titlEvntMsge1.substring(titlEvntMsge1.indexOf("next update by:")).trim();
									titlEvntMsge = titlEvntMsge + nextUpdate;
								}	
							} catch (Exception e) {
								e.printStackTrace();
								logToErrorFile("ERROR", entity, "Error Occured in O365SrvcHlhTest "+e.getMessage());
								titlEvntMsge = titlEvntMsge1;
							}								
						}
						String serviceHealthDtl = feature+fieldSep+featureId+fieldSep+service+fieldSep+serviceId+fieldSep+status+fieldSep+imPactStartTime+fieldSep+tags+fieldSep+titlEvntMsge+fieldSep+lastUpdtTime;							
						if(servicInfoMnc.containsKey(serviceId)){
							ArrayList mesges = (ArrayList)servicInfoMnc.get(serviceId);
							mesges.add(id + "#" +serviceHealthDtl);
							servicInfoMnc.put(serviceId, mesges);
						}else{
							ArrayList mesges = new ArrayList();
							mesges.add(id + "#" +serviceHealthDtl);
							servicInfoMnc.put(serviceId, mesges);
						}	
						messageLine = "";
						oldData = "";
					}
				}
				boolean addToAvilableNamelist = false;
				// Services are matched by the text after "##service" against the serviceId keys of
				// both tables.
				for(int k=0;k<serviceNames.size();k++){
					ArrayList measures = new ArrayList();
					String serviceTmpName = serviceNames.get(k).toString().trim();
					
					if(servicInfoInc.containsKey(serviceTmpName)){
						ArrayList mesges = (ArrayList)servicInfoInc.get(serviceTmpName);
						measures.add(new Double(mesges.size()));
						addToAvilableNamelist = true;
					}else{
						Double sizeOfIncdt = new Double(0);
						measures.add(new Double(sizeOfIncdt.doubleValue()));
					}
					
					if(servicInfoMnc.containsKey(serviceTmpName)){
						ArrayList mesges = (ArrayList)servicInfoMnc.get(serviceTmpName);
						measures.add(new Double(mesges.size()));
						addToAvilableNamelist=true;
					}else{
						Double sizeOfIncdt = new Double(0);
						measures.add(new Double(sizeOfIncdt.doubleValue()));
					}
					
					// Third measure is 1 only with no incidents and no advisories, e.g. 2
					// incidents and 0 advisories give 2, 0, 0, while none give 0, 0, 1; the flag
					// is reset for the next service.
					if(addToAvilableNamelist){
						measures.add(new Double(0));
						addToAvilableNamelist = false;
					} else {
						measures.add(new Double(1));
					}
					addNewMeasure(serviceTmpName,measures);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in O365SrvHealTest ");
		}
	}

	/**
	 * Drops the incident and advisory tables held by this instance.
	 */
	public void freeTest() {
		servicInfoInc = new Hashtable();
		servicInfoMnc = new Hashtable();
	}
	
}
