/*
 * Turns the output of a PowerShell script into per-row license measures and grouped detail lines.
 * After the constructor reads the parameters, computeMeasures resolves and caches the tenant
 * domain, fetches the API domain, reads the last reported date from an ini file and runs the
 * script. Date lines write back to the ini file, measure lines become seven numbers per row, and
 * "TotalLicenseDD= " lines collect in hshmap for the matching _DD class until freeTest replaces
 * it.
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

public class O365UsersLicnsDtls extends GenericTest {

	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();

	String O365_domain = "";
	String tenantName = "none";
	String readDataFile = EgInstallInfo.getInstallDir() + "/agent/O365/"+reportingName+"/O365DataFile.ini";
	String o365UsrName = "";
	String o365Password = "";
	String prxyHost = "";
	String prxyPort = "";
	String proxyUser = "";
	String proxyPass = "";
	String toreadDate = "";
	String domainUsr = "", domainPass = "", domainNam = "", runAs = "";

	String TotLicAssgnd = "", HasEXOLicns = "", HasODBLicns = "", HasSPOLicns = "", HasSBOLicns = "", HasYamrLicns = "", HasMTMLicns = "";
	/**
	 * Maps the part before "##" in each detail line to the list of parts after it; entries
	 * accumulate across calls until freeTest.
	 */
	HashMap hshmap = new HashMap();
	
	public O365UsersLicnsDtls(String[] EgArgs) {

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
		
		// Null, blank or any case of "none" becomes "none"; otherwise the trimmed value is kept.
		if (tenantName != null && tenantName.trim().length() > 0 && !tenantName.trim().equalsIgnoreCase("none")) {
			tenantName = tenantName.trim();
		} else {
			tenantName = "none";
		}
		
		// Used only when all three domain values differ from "none"; the domain password goes on
		// the command line encrypted by EgCrypt.oldencrypt.
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUsr+" "+EgCrypt.oldencrypt(domainPass)+" "+domainNam+" powershell";
	}

	public static void main(String[] args) { new O365UsersLicnsDtls(null).computeMeasures(null); }

	@Override
	public void computeMeasures(Hashtable EgArgsTable) {

				
		String proxyURLNew="none";
		if (!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none")) {
			proxyURLNew = "http://" + prxyHost + ":" + prxyPort;
			// Shared static flag, so the proxy-settings script runs at most once per process,
			// whichever test reaches it first.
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
		
		// Cached domain; an empty lookup ends this cycle and the next call retries.
		if( O365_domain == null || O365_domain.equals("")){
			O365_domain=util.getInitialDomain(o365UsrName,  o365Password, domainUsr, domainPass, domainNam, proxyUser , proxyPass, prxyHost, prxyPort, tenantName);
			if(O365_domain.length() == 0) {
				logToErrorFile("ERROR", entity, "O365UsersLicnsDtls - Please check the o365 credentials");
				return;
			}
		}
		String O365APIDomain = util.getGraphDetails(o365UsrName,  o365Password, domainUsr, domainPass, domainNam, proxyUser, proxyPass, prxyHost, prxyPort, O365_domain);
		if (O365APIDomain == null || O365APIDomain.trim().length() == 0 || O365APIDomain.trim().equalsIgnoreCase("none")) {
			logToErrorFile("ERROR", entity, "O365UsersLicnsDtls - MsGraph details not found for "+O365_domain);
			return;
		}
		
		// The script starts from this stored date, and its ReadDate lines overwrite it for the
		// next call.
		toreadDate = util.readDatefromDataIniFile(readDataFile,entity,"O365APIReport");
		try{
			String  script = EgInstallInfo.getInstallDir()+"/lib/O365UsersLicnsDtls.ps1 "+o365UsrName+" "+O365Util.O365Encrypt(o365Password)+" "+proxyUser+" "+O365Util.O365Encrypt(proxyPass)+
					" "+proxyURLNew+" "+toreadDate+" "+reportingName+" "+O365APIDomain;
			if(EgMainAgent.isPSSignedScriptEnabled) {
				 script = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/O365UsersLicnsDtls.ps1 "+o365UsrName+" "+O365Util.O365Encrypt(o365Password)+" "+proxyUser+" "+O365Util.O365Encrypt(proxyPass)+
					" "+proxyURLNew+" "+toreadDate+" "+reportingName+" "+O365APIDomain;
			}
			String  command = "powershell.exe \""+script;
			if(!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")) {
				command = runAs+" \"-file "+script+"\"";
			}
			ArrayList exeOput=egUtil.getSyncExecOutputLinesForPSCommand(command);
			// Index 1 holds error lines, which are logged without stopping the parse of index 0.
			ArrayList errlines = (ArrayList) exeOput.get(1);
			if(errlines != null && errlines.size()>0) {
				logToErrorFile("Error:", entity, errlines.toString());
			}
			ArrayList al = (ArrayList) exeOput.get(0);
			if(al == null || al.size()==0) {
				logToErrorFile("INFO:", entity, "No License Details by User found");
				return;
			}

			String date = "";
			TotLicAssgnd = "";
			HasEXOLicns = "";
			HasODBLicns = "";
			HasSPOLicns = "";
			HasSBOLicns = "";
			HasYamrLicns = "";
			HasMTMLicns = "";

			for (int k =0; k<al.size(); k++) {
				String aline = (String) al.get(k);

				if (aline.startsWith("thereIs No Data on#")) {
					date = aline.substring("thereIs No Data on#".length()).trim();
					logToErrorFile("INFO", entity, " No Reports Found For Date >>"+date);
					continue;
				}
				if (aline.startsWith("ReadDate for the Date#")) {
					date = aline.substring("ReadDate for the Date#".length()).trim();
					System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())+" INFO O365UsersLicnsDtls Showing Reports for Date >>"+date);
					// Persisting the date is what moves the next run forward.
					util.writeToFile(readDataFile, "O365APIReport", entity, date);
					continue;
				}
				if (aline.startsWith("info&Measures= ")) {

					aline = aline.replace("info&Measures= ", "").trim();
					// Payload is key~v1~...~v7, e.g. "u1~3~1~1~0~0~1~0" adds row u1 with 3.0 first
					// and 0.0 last; a shorter line or a non-numeric value throws, and the catch
					// skips every later line.
					String[] data = aline.split("~");

					if (data.length <= 0) {
						continue;
					}

					TotLicAssgnd = data[1];
					HasEXOLicns = data[2];
					HasODBLicns = data[3];
					HasSPOLicns = data[4];
					HasSBOLicns = data[5];
					HasYamrLicns = data[6];
					HasMTMLicns = data[7];

					ArrayList measuresList = new ArrayList();
					measuresList.add(new Double(TotLicAssgnd));
					measuresList.add(new Double(HasEXOLicns));
					measuresList.add(new Double(HasODBLicns));
					measuresList.add(new Double(HasSPOLicns));
					measuresList.add(new Double(HasSBOLicns));
					measuresList.add(new Double(HasYamrLicns));
					measuresList.add(new Double(HasMTMLicns));

					addNewMeasure(data[0], measuresList);
				}

				if (aline.startsWith("TotalLicenseDD= ")) {
					// Example: "k1##row" stores "row" under "k1"; a line without "##" throws and
					// ends parsing, and repeated calls append the same entry again.
					String[] mun= aline.replace("TotalLicenseDD= ", "").trim().split("##");
					if(hshmap.containsKey(mun[0])){
						ArrayList al2= (ArrayList) hshmap.get(mun[0]);
						al2.add(mun[1]);
					}
					else{
						ArrayList al3=new ArrayList();
						al3.add(mun[1]);
						hshmap.put( mun[0], al3);
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			// Measures added before the failure remain recorded.
			logToErrorFile("ERROR", entity, "["+reportingName+"]Error occured "+e);
		}
	}

	@Override
	public void freeTest() {
		// The next cycle starts with no detail lines.
		hshmap= new HashMap();
	}
}
