/*
 * Turns the output of a PowerShell script into per-group activity measures and grouped detail
 * lines. The constructor reads the connection and proxy parameters once. computeMeasures resolves
 * and caches the tenant domain, fetches the API domain, reads the last reported date from an ini
 * file, runs the script and sorts each output line by its prefix. Date lines write back to the ini
 * file, measure lines become eleven numbers per row, and detail lines collect in hshmap, which the
 * matching _DD class reads until freeTest replaces it.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

public class O365UsersGrpsActvtyDtls extends GenericTest {

	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();

	String O365_domain = "";
	String tenantName = "none";
	/**
	 * Field initialisers run after the superclass constructor, so reportingName is whatever the
	 * base class set, and each reporting name gets its own data file.
	 */
	String readDataFile = EgInstallInfo.getInstallDir() + "/agent/O365/"+reportingName+"/O365DataFile.ini";
	String o365UsrName = "";
	String o365Password = "";
	String prxyHost = "";
	String prxyPort = "";
	String proxyUser = "";
	String proxyPass = "";
	String toreadDate = "";
	String domainUsr = "", domainPass = "", domainNam = "", runAs = "";

	String MemberCount = "", ExternalMemberCount = "", ExchangeReceivedEmailCount = "", SharePointActiveFileCount = "", YammerPostedMessageCount = "",
			YammerReadMessageCount = "", YammerLikedMessageCount = "", ExchangeMailboxTotalItemCount = "", ExchangeMailboxStorageUsed = "",
			SharePointTotalFileCount = "", SharePointSiteStorageUsed = "";
	
	/**
	 * Maps the second "~!~" field of each detail line to the full payloads sharing it; it keeps
	 * growing across calls until freeTest.
	 */
	HashMap hshmap = new HashMap();
	
	public O365UsersGrpsActvtyDtls(String[] EgArgs) {
		
		super(EgArgs);
		
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD= true;

		O365_domain = "";
		o365UsrName = getValueForParam("O365_User_Name");
		o365Password = getValueForParam("O365_Password");
		domainUsr = getValueForParam("Domain_User_Name");
		domainPass = getValueForParam("Domain_Password");
		domainNam = getValueForParam("Domain_Name");

		prxyHost = getValueForParam("Proxy_Host");
		prxyPort = getValueForParam("Proxy_Port");
		proxyUser = getValueForParam("Proxy_User_Name");
		proxyPass = getValueForParam("Proxy_Password");
		tenantName = getValueForParam("Tenant_Name");
		
		// Null, blank or any case of "none" becomes "none"; otherwise the trimmed value is kept,
		// e.g. " t1 " becomes "t1".
		if (tenantName != null && tenantName.trim().length() > 0 && !tenantName.trim().equalsIgnoreCase("none")) {
			tenantName = tenantName.trim();
		} else {
			tenantName = "none";
		}
		// Prefix for running PowerShell as the domain user, with the domain password encrypted by
		// EgCrypt.oldencrypt; it is used only when all three domain values differ from "none".
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUsr+" "+EgCrypt.oldencrypt(domainPass)+" "+domainNam+" powershell";
	}

	public static void main(String[] args) { new O365UsersGrpsActvtyDtls(null).computeMeasures(null); }

	@Override
	public void computeMeasures(Hashtable EgArgsTable) {
				
		String proxyURLNew="none";
		if (!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none")) {
			proxyURLNew = "http://" + prxyHost + ":" + prxyPort;
			// The flag is static on O365Util, so the proxy-settings script runs at most once per
			// process across all tests, and the flag is cleared whatever the script printed.
			if(O365Util.isFrstRunIE) {
				String psScript = EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1 "+prxyHost+":"+prxyPort;
				if(EgMainAgent.isPSSignedScriptEnabled) {
					 psScript = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/UpdateIEProxySettings.ps1 "+prxyHost+":"+prxyPort;
				}
				String  command = "powershell.exe \""+psScript;
				if(!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")) {
					command = runAs+" \"-file "+psScript+"\"";
				}
				egUtil.getSyncExecOutputLinesForPSCommand(command);
				O365Util.isFrstRunIE = false;
			}
		}	
		
		// The domain is cached in the field, so the lookup repeats only while it is empty; an
		// empty result ends this cycle and the next call retries.
		if( O365_domain == null || O365_domain.equals("")){
			O365_domain=util.getInitialDomain(o365UsrName,  o365Password, domainUsr, domainPass, domainNam, proxyUser , proxyPass, prxyHost, prxyPort, tenantName);
			if(O365_domain.length() == 0) {
				logToErrorFile("ERROR", entity, "O365UsersGrpsActvtyDtls - Please check the o365 credentials");
				return;
			}
		}
		// Fetched on every call; null, blank or "none" ends the cycle before the script runs.
		String O365APIDomain = util.getGraphDetails(o365UsrName,  o365Password, domainUsr, domainPass, domainNam, proxyUser, proxyPass, prxyHost, prxyPort, O365_domain);
		if (O365APIDomain == null || O365APIDomain.trim().length() == 0 || O365APIDomain.trim().equalsIgnoreCase("none")) {
			logToErrorFile("ERROR", entity, "O365UsersGrpsActvtyDtls - MsGraph details not found for "+O365_domain);
			return;
		}
		
		// Reads the date stored under "O365APIReport" for this entity; ReadDate lines below
		// overwrite it, so each run starts where the last one reported.
		toreadDate = util.readDatefromDataIniFile(readDataFile,entity,"O365APIReport");
		try{
			// Arguments are positional and space separated, with both passwords encrypted by
			// O365Encrypt; signed-script mode changes only the path.
			String  script = EgInstallInfo.getInstallDir()+"/lib/O365UsersGrpsActvtyDtls.ps1 "+o365UsrName+" "+O365Util.O365Encrypt(o365Password)+" "+proxyUser+" "+O365Util.O365Encrypt(proxyPass)+
					" "+proxyURLNew+" "+toreadDate+" "+reportingName+" "+O365APIDomain;
			if(EgMainAgent.isPSSignedScriptEnabled) {
				 script = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/O365UsersGrpsActvtyDtls.ps1 "+o365UsrName+" "+O365Util.O365Encrypt(o365Password)+" "+proxyUser+" "+O365Util.O365Encrypt(proxyPass)+
					" "+proxyURLNew+" "+toreadDate+" "+reportingName+" "+O365APIDomain;
			}
			String  command = "powershell.exe \""+script;
			if(!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")) {
				command = runAs+" \"-file "+script+"\"";
			}
			// Index 0 holds output lines and index 1 error lines; errors are logged but parsing
			// continues.
			ArrayList exeOput=egUtil.getSyncExecOutputLinesForPSCommand(command);
			ArrayList errlines = (ArrayList) exeOput.get(1);
			if(errlines != null && errlines.size()>0) {
				logToErrorFile("Error:", entity, errlines.toString());
			}
			ArrayList al = (ArrayList) exeOput.get(0);
			if(al == null || al.size()==0) {
				logToErrorFile("INFO:", entity, "No Office 365 users groups activities found");
				return;
			}

			String date = "";
			MemberCount = "";
			ExternalMemberCount = "";
			ExchangeReceivedEmailCount = "";
			SharePointActiveFileCount = "";
			YammerPostedMessageCount = "";
			YammerReadMessageCount = "";
			YammerLikedMessageCount = "";
			ExchangeMailboxTotalItemCount = "";
			ExchangeMailboxStorageUsed = "";
			SharePointTotalFileCount = "";
			SharePointSiteStorageUsed = "";

			for (int k =0; k<al.size(); k++) {
				String aline = (String) al.get(k);

				if (aline.startsWith("thereIs No Data on#")) {
					date = aline.substring("thereIs No Data on#".length()).trim();
					logToErrorFile("INFO", entity, " No Reports Found for Date >>"+date);
					continue;
				}
				if (aline.startsWith("ReadDate for the Date#")) {
					date = aline.substring("ReadDate for the Date#".length()).trim();
					System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())+" INFO O365UsersGrpsActvtyDtls Showing Reports for Date >>"+date);
					// Saving the date here is what advances toreadDate for the next call.
					util.writeToFile(readDataFile, "O365APIReport", entity, date);
					continue;
				}
				if (aline.startsWith("info&Measures= ")) {

					// Payload is key~v1~...~v11, e.g. "g1~5~0~12~3~0~0~0~40~1024~7~2048" adds row
					// g1 with 5.0 first and 2048.0 last; fewer than twelve fields or a non-numeric
					// value throws, and the catch drops all remaining lines.
					aline = aline.replace("info&Measures= ", "").trim();
					String[] data = aline.split("~");

					if (data.length <= 0) {
						continue;
					}

					MemberCount = data[1];
					ExternalMemberCount = data[2];
					ExchangeReceivedEmailCount = data[3];
					SharePointActiveFileCount = data[4];
					YammerPostedMessageCount = data[5];
					YammerReadMessageCount = data[6];
					YammerLikedMessageCount = data[7];
					ExchangeMailboxTotalItemCount = data[8];
					ExchangeMailboxStorageUsed = data[9];
					SharePointTotalFileCount = data[10];
					SharePointSiteStorageUsed = data[11];

					ArrayList measuresList = new ArrayList();
					measuresList.add(new Double(MemberCount));
					measuresList.add(new Double(ExternalMemberCount));
					measuresList.add(new Double(ExchangeReceivedEmailCount));
					measuresList.add(new Double(SharePointActiveFileCount));
					measuresList.add(new Double(YammerPostedMessageCount));
					measuresList.add(new Double(YammerReadMessageCount));
					measuresList.add(new Double(YammerLikedMessageCount));
					measuresList.add(new Double(ExchangeMailboxTotalItemCount));
					measuresList.add(new Double(ExchangeMailboxStorageUsed));
					measuresList.add(new Double(SharePointTotalFileCount));
					measuresList.add(new Double(SharePointSiteStorageUsed));

					addNewMeasure(data[0], measuresList);
				}

				//creating dynamic data dictionary
				if (aline.startsWith("MemberCountDD= ")) {
					// The payload is stored whole under its second "~!~" field, e.g. "a~!~g1~!~b"
					// goes under "g1"; the same line on a later call is appended again.
					String munem= aline.replace("MemberCountDD= ", "").trim();
					String[] data = munem.split("~!~");
					if(hshmap.containsKey(data[1])){
						ArrayList al2= (ArrayList) hshmap.get(data[1]);
						al2.add(munem);
					}
					else{
						ArrayList al2=new ArrayList();
						al2.add(munem);
						hshmap.put(data[1], al2);
					}
				}
			}			
		} catch(Exception e) {
			// Measures already added before the exception stay recorded.
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "["+reportingName+"]Error occured "+e);
		}
	}

	@Override
	public void freeTest() {
		hshmap= new HashMap();
	}
}
