/*
 * Collects a team inventory for a tenant by running a PowerShell script and reporting its counts
 * as one measure row, plus two detail lists. The constructor reads the test parameters once and
 * builds a run-as prefix. Each computeMeasures call looks up the initial domain only while
 * O365_domain is still empty, so the first successful lookup is reused in later cycles. It then
 * fetches graph details and picks a script path based on whether reportingName ends in "_mtd" and
 * whether signed scripts are enabled. It runs the script and parses its prefixed output lines into
 * six counts for addNewMeasure and the channel and inactive-user lists kept in ddlist.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class MTMTeamsInvTest extends GenericTest {
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	String O365_domain = "";
    String O365_user = "";
    String password = "";	
    String proxyUsr = "";
	String proxyPass = "";
	String domainUser = "";	
	String domainPwd = "";
	String domainName = "";	
	String proxyHst = "";
	String proxyPrt = "";
	boolean showInactiveusers = false;
	String runAs;
	/**
	 * Rebuilt on each run that reaches parsing, with the keys "topChannels" and "InactiveUsers"
	 * each mapped to a list of strings taken from the script output.
	 */
	Hashtable ddlist = new Hashtable();;
	/**
	 * Filled only for "_mtd" reporting names, with commas replaced by tildes before the list is
	 * added to the script command, e.g. "a.com,b.com" becomes "a.com~b.com".
	 */
	String fetchDomains = "";
	String tenantName="none";
	
	public MTMTeamsInvTest(String[] arg) {
        super(arg);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        O365_domain="";
        // Unlike the optional parameters below, the user name and password are stored as returned,
        // with no emptiness check.
        O365_user = getValueForParam("O365_User_Name");
        password = getValueForParam("O365_Password");
        String tempstr = getValueForParam("Proxy_User_Name");
		if(tempstr!=null && tempstr.trim().length()>0) {
			proxyUsr = tempstr;
		}
		tempstr = getValueForParam("Proxy_Password");
		if(tempstr!=null && tempstr.trim().length()>0) {
			proxyPass = tempstr;
		}
		tempstr = getValueForParam("Domain_User_Name");
		if(tempstr!=null && tempstr.trim().length()>0) {
			domainUser = tempstr;
		}
		tempstr = getValueForParam("Domain_Password");
		if(tempstr!=null && tempstr.trim().length()>0) {
			domainPwd = tempstr;
		}
		tempstr = getValueForParam("Domain_Name");
		if(tempstr!=null && tempstr.trim().length()>0) {
			domainName = tempstr;
		}
		tempstr = getValueForParam("Proxy_Host");
		if(tempstr!=null && tempstr.trim().length()>0) {
			proxyHst = tempstr;
		}	
		tempstr = getValueForParam("Show_inactive_users");
		// Any value other than a trimmed, case-insensitive "yes" leaves inactive-user collection
		// off.
		if(tempstr!=null && tempstr.trim().equalsIgnoreCase("yes")) {
			showInactiveusers = true;
		}	
		tempstr = getValueForParam("Proxy_Port");
		if(tempstr!=null && tempstr.trim().length()>0) {
			proxyPrt = tempstr;
		}    
		if(reportingName.endsWith("_mtd")){			
        	fetchDomains = getValueForParam("Lookup_Domain");  
        	fetchDomains = fetchDomains.replace(",", "~");
        } 
		tenantName = this.getValueForParam("Tenant_Name");
        // A null, blank or "none" tenant collapses to "none", and other values are trimmed, e.g. "
        // tenant1 " becomes "tenant1".
        if(tenantName==null || tenantName.trim().length()<=0 || tenantName.trim().equalsIgnoreCase("none")) {
        	tenantName = "none";
        }else {
        	tenantName = tenantName.trim();
        }
        // The domain password is encoded with EgCrypt.oldencrypt before it is placed on this
        // prefix, which is used only when no domain credential equals "none".
        runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUser+" "+EgCrypt.oldencrypt(domainPwd)+" "+domainName+ " powershell";
    }
	
	public void computeMeasures(Hashtable testParams) {
		
		try{							
			// A blank lookup result logs a credential error and ends this run, so the next run
			// tries the lookup again.
			if(O365_domain== null || O365_domain.equals("") ){			
					O365_domain =util. getInitialDomain(O365_user, password, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt,tenantName);				
				if(O365_domain.length()!=0) {		
				}else{
					logToErrorFile("ERROR", entity, "MTMTeamsInvTest - Please check the o365 credentials");				
					return;
				}
			}				
			String graphDetails = util.getGraphDetails(O365_user, password, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt,O365_domain);
			// A null, blank or "none" result skips the script entirely and is logged in the else
			// branch at the end.
			if(graphDetails!=null && graphDetails.trim().length()>0 && !graphDetails.trim().equalsIgnoreCase("none")) {
				// measurePeriod is divided by 60000, so it is treated as milliseconds and
				// converted to minutes, e.g. 300000 gives 5, which is then joined to the proxy
				// address as "5#host:8080".
				int period = (int) measurePeriod/(60*1000);
							
			String command = "";
			if(reportingName.endsWith("_mtd")){
				command = EgInstallInfo.getInstallDir()+"\\lib\\MTDTeamsInv.ps1 "+this.proxyUsr+" "+O365Util.O365Encrypt(this.proxyPass)+" "+period+"#"+this.proxyHst+":"+this.proxyPrt+" "+ fetchDomains+" "+ graphDetails;
				if (EgMainAgent.isPSSignedScriptEnabled) {
					command = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/MTDTeamsInv.ps1 "+this.proxyUsr+" "+O365Util.O365Encrypt(this.proxyPass)+" "+period+"#"+this.proxyHst+":"+this.proxyPrt+" "+ fetchDomains+" "+ graphDetails;				
				}
			}else{
				command = EgInstallInfo.getInstallDir()+"\\lib\\MTMTeamsInv.ps1 "+this.proxyUsr+" "+O365Util.O365Encrypt(this.proxyPass)+" "+period+"#"+this.proxyHst+":"+this.proxyPrt+" "+graphDetails;
				if (EgMainAgent.isPSSignedScriptEnabled) {
					command = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/MTMTeamsInv.ps1 "+this.proxyUsr+" "+O365Util.O365Encrypt(this.proxyPass)+" "+period+"#"+this.proxyHst+":"+this.proxyPrt+" "+graphDetails;				
				}
			}
			// The script runs through powershell.exe by default, and the run-as prefix with -file
			// replaces this whenever none of the three domain values equals "none".
			String psCommand ="powershell.exe "+"\""+ command;			
			if(!domainUser.equalsIgnoreCase("none")&& !domainPwd.equalsIgnoreCase("none")&&!domainName.equalsIgnoreCase("none"))
				psCommand=runAs +" \"-file "+command+"\"";
		ArrayList teamsDataList = egUtil.getSyncExecOutputLinesForPSCommand(psCommand);
		// The result must be a two-element list, with output lines at index 0 and error lines at
		// index 1, and any other shape ends the run with no measure.
		if(teamsDataList==null || teamsDataList.size()!=2){
			return;
		}
		ArrayList errorDatas = (ArrayList)teamsDataList.get(1); 
		if(errorDatas!=null && errorDatas.size() >0){
				logToErrorFile("ERROR", entity, " Error occured in powershell script"+errorDatas);
		}
		ArrayList teamsInvSumm = (ArrayList)teamsDataList.get(0);
		
		// An empty summary is only logged, and parsing continues, so the -5 defaults are still
		// reported.
		if(teamsInvSumm ==  null || teamsInvSumm.size() ==0 ) {
				logToErrorFile("ERROR", entity, " No teams details found");
		}
		String key = "";
		// -5 marks a count the script did not supply and stays in the row unless a measurescount
		// line with exactly six tokens is found.
		double activeteams = -5 , guestusers=-5 , totalusers=-5 , activeguestusers=-5 , privteams = -5 , publicteams = -5 ;
		ddlist = new Hashtable();
		ArrayList top10chanlteams = new ArrayList();
		ArrayList InactiveUsers = new ArrayList();
		ArrayList temparr;
		Iterator it = teamsInvSumm.iterator();
			while(it.hasNext()) {
				String tempStr = (String) it.next();
				// The six tilde-separated numbers arrive in the order active teams, guest users,
				// total users, active guest users, private teams, public teams, e.g.
				// "measurescount#3~1~10~0~2~1".
				if(tempStr.startsWith("measurescount#")) {
					String measureStr = tempStr.substring("measurescount#".length()).trim();					
					StringTokenizer st = new StringTokenizer(measureStr,"~");
					if(st.countTokens()==6) {
						activeteams = Double.parseDouble(st.nextToken());
						guestusers = Double.parseDouble(st.nextToken());
						totalusers = Double.parseDouble(st.nextToken());
						activeguestusers = Double.parseDouble(st.nextToken());
						privteams = Double.parseDouble(st.nextToken());
						publicteams = Double.parseDouble(st.nextToken());
						// script reports no usable data: skip this measurement cycle
						if(activeteams == -5 && guestusers == -5 && totalusers==-5 && activeguestusers==-5 && privteams==0 && publicteams ==0){
							System.err.println("[MTMTeamsInvTest] activeteams is zero -- return");
							return;
						}							
					}						
				}else if(tempStr.startsWith("top10chanlteams#")) {
					String key1 = tempStr.substring("top10chanlteams#".length()).trim();
					top10chanlteams.add(key1);					
				}else if(showInactiveusers && tempStr.startsWith("inactive users#")) {
					key = tempStr.substring("inactive users#".length()).trim();
					InactiveUsers.add(key);
				}					
			}
			ddlist.put("topChannels", top10chanlteams);
			ddlist.put("InactiveUsers", InactiveUsers);
			temparr = new ArrayList();
			// The row order must match the token order parsed above, and if several measurescount
			// lines appear, the last valid one overwrites the earlier counts.
			temparr.add(activeteams);
			temparr.add(guestusers);
			temparr.add(totalusers);
			temparr.add(activeguestusers);
			temparr.add(privteams);
			temparr.add(publicteams);
			addNewMeasure(temparr);
				
			}else{
				logToErrorFile("ERROR", entity, "MTMTeamsInvTest - MsGraph details not found for "+O365_domain);
			}
		}catch(Exception ee){
			// Any failure, such as a non-numeric token in parseDouble, is logged, and the run ends
			// with no measure added.
			ee.printStackTrace();
		logToErrorFile("ERROR", entity, "Error Occured MTMTeamsInvTest"+ee);
		}
}
}
