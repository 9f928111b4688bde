/*
 * Runs a PowerShell script that reports three tilde-separated counts for a tenant and records them
 * as one measure row per metrics line. computeMeasures first points the system proxy at the
 * configured host once per process, using the static flag O365Util.isFrstRunIE, then resolves the
 * tenant domain and caches it in O365_domain. It fetches graph details on every cycle and reads
 * the last reported date from the data file. It then builds the script command and parses the
 * output by line prefix. A date line is written back to the data file so the next cycle continues
 * from it, and a Metrics line becomes the Liked, Posted and Read values.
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

public class YMRActvtySumryTest extends GenericTest {


	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util =O365Util.getInstance();

	String O365_domain = "";
	/**
	 * This initializer runs after the superclass constructor, so it uses the reportingName set
	 * there. Each reporting name therefore gets its own data file, holding the last date read
	 * under the YMRAPIReport key.
	 */
	String readDataFile =EgInstallInfo.getInstallDir()+"/agent/YMR/"+reportingName+"/YMRDataFile.ini";	
	String o365UsrName = "";
	String o365Password = "";
	String prxyHost="";	//if proxy needs to be added, next 4 params need to be read
	String prxyPort="";
	String proxyUser="";
	String proxyPass="";
	String toreadDate="";
	String domainUsr ="";
	String domainPass ="";
	String domainNam ="";
	String runAs ="";
	
	String Liked="";
	String Posted="";
	String Read="";
	
	HashMap hshmap = new HashMap();
	String tenantName="none";


	public YMRActvtySumryTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		this.needAgentlessDD = true;
		O365_domain = "";	//will get domain from initial login.
		o365UsrName=getValueForParam("O365_User_Name");
		o365Password=getValueForParam("O365_Password");
		domainUsr=getValueForParam("Domain_User_Name");
		domainPass=getValueForParam("Domain_Password");
		domainNam=getValueForParam("Domain_Name");
		prxyHost=getValueForParam("Proxy_Host");
		prxyPort=getValueForParam("Proxy_Port");
		proxyUser=getValueForParam("Proxy_User_Name");
		proxyPass=getValueForParam("Proxy_Password");
		tenantName=getValueForParam("Tenant_Name");
		
		// A null, blank or "none" (any case) tenant is normalised to the exact literal "none", so
		// later comparisons can test for one value.
		if(tenantName != null && tenantName.trim().length()>0 && !tenantName.trim().equalsIgnoreCase("none")) {
			tenantName = tenantName.trim();
		} else {
			tenantName="none";
		}
		
		//in case of non-admin user
		runAs=EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUsr+" "+EgCrypt.oldencrypt(domainPass)+" "+domainNam+ " powershell";
	
	}

	
	public static void main(String[] args) {
		YMRActvtySumryTest inst = new YMRActvtySumryTest(null);
		inst.computeMeasures(null);
	}
	
	@Override
	public void computeMeasures(Hashtable hashtable) {
		
		String proxyConnStr = "none";
		if(!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none")) {
			proxyConnStr = "http://" + prxyHost + ":" + prxyPort;
			// The flag is static and shared by every test in the JVM, so the proxy script runs
			// once per process. It is cleared after the first attempt whatever the script printed.
			if(O365Util.isFrstRunIE) {
				String proxyArgs = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 " + prxyHost + ":" + prxyPort;
				// In signed-script mode the copy under bin/PSSignedScripts is used instead of the
				// one under lib.
				if(EgMainAgent.isPSSignedScriptEnabled) {
					proxyArgs = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/UpdateIEProxySettings.ps1 " + prxyHost + ":" + prxyPort;	
				}
				String psCmd = "powershell.exe \"" + proxyArgs;
				// Only when all three domain values are set is the command wrapped in runAs with
				// the script passed via -file; otherwise it runs as powershell.exe directly.
				if(!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")) {
					psCmd = runAs + " \"-file " + proxyArgs+"\"";
				}
				egUtil.getSyncExecOutputLinesForPSCommand(psCmd);		
				O365Util.isFrstRunIE = false;
			}
		}
		
		// The domain is resolved once per instance and reused on later cycles. An empty result
		// ends this cycle and leaves the field empty, so the next cycle tries again.
		if(O365_domain == null || O365_domain.equals("")) {
			O365_domain = util.getInitialDomain(o365UsrName, o365Password, domainUsr, domainPass, domainNam,proxyUser,proxyPass,prxyHost,prxyPort,tenantName);
			if(O365_domain.length() == 0) {
				logToErrorFile("ERROR", entity, "YMRActvtySumryTest - Please check the o365 credentials");
				return;
			}
		}
		
		// Graph details are fetched on every cycle; a null, blank or "none" value ends the cycle
		// before any script runs.
		String graphDetails = util.getGraphDetails(o365UsrName, o365Password, domainUsr, domainPass, domainNam,proxyUser,proxyPass,prxyHost,prxyPort,O365_domain);
		if(graphDetails == null || graphDetails.trim().length()<=0 || graphDetails.trim().equalsIgnoreCase("none")) {
			logToErrorFile("ERROR", entity, "YMRActvtySumryTest - MsGraph details not found for "+O365_domain);
			return;
		}
		
		// This date is handed to the script as its starting point; the script may echo a newer one
		// back.
		toreadDate=util.readDatefromDataIniFile(readDataFile, entity,"YMRAPIReport");
		
		
		
		try {
		
			// The script reads its arguments by position: proxy user, encrypted proxy password,
			// proxy URL or "none", date, reporting name, then graph details.
			String argument = EgInstallInfo.getInstallDir() + "/lib/YMRActvtySummary.ps1 " + proxyUser +" " + O365Util.O365Encrypt(proxyPass)+" " + proxyConnStr+" "+
			toreadDate+" "+reportingName + " " + graphDetails;
			
			if(EgMainAgent.isPSSignedScriptEnabled) {
				argument = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/YMRActvtySummary.ps1 " + proxyUser +" " + O365Util.O365Encrypt(proxyPass)+" " + proxyConnStr+" "+
				toreadDate+" "+reportingName + " " + graphDetails;
			}
			
			String psCmd =  "powershell.exe \"" + argument;

			if(!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")) {
				psCmd = runAs + " \"-file " + argument + "\"";
			}
			
			// graph details carry the client secret, so they are masked in the log
			System.err.println("[YMRActvtySumryTest] pscmd -->> "+psCmd.replace(graphDetails, "********"));
			
			ArrayList<ArrayList> psOutputlist = egUtil.getSyncExecOutputLinesForPSCommand(psCmd);
			// Element 1 of the returned list is logged as error output, and element 0 is parsed
			// below as data.
			ArrayList psErrorLines = (ArrayList)psOutputlist.get(1);
			if(psErrorLines != null && psErrorLines.size() > 0) {
				logToErrorFile("Error:", entity, psErrorLines.toString());
			}

			ArrayList psDataLines = (ArrayList)psOutputlist.get(0);
			
			// With no data lines the cycle ends without adding any measure.
			if(psDataLines == null || psDataLines.size() ==0){
				logToErrorFile("Error:", entity, psErrorLines.toString());
				return;
			}
		
			String data = "";
			String readDateForData= "";
			// These are reset each cycle so values from a previous run cannot be reported again.
			Liked="";
			Posted="";
			Read="";
	
			for(int i=0; i<psDataLines.size();i++){
				data = (String)psDataLines.get(i);
				if(data.startsWith("thereIs No Data on#")) {
					readDateForData=data.substring("thereIs No Data on#".length()).trim();
					logToErrorFile("INFO", entity, " No Reports Found For Date >>"+readDateForData);
				} else if(data.startsWith("ReadDate for the Date#")) {
					readDateForData=data.substring("ReadDate for the Date#".length()).trim();
					System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())+
							" INFO YMRGroupsTest Showing Reports for Date >>"+readDateForData);
					util.writeToFile(readDataFile, "YMRAPIReport", entity, readDateForData);
				
				}else if(data.startsWith("Metrics=")){		
					// For example, "Metrics=4~10~25" splits into "4", "10" and "25", which become
					// 4.0, 10.0 and 25.0 in that order; a non-numeric part makes new Double throw,
					// which the catch below handles.
					String metrToGet= data.replace("Metrics=","").trim();
					String allMet[]= metrToGet.split("~");
					if(allMet.length > 0){
						Liked=allMet[0];
						Posted=allMet[1];
						Read=allMet[2];
					
						ArrayList al = new ArrayList();
						al.add(new Double(Liked)); 
						al.add(new Double(Posted)); 
						al.add(new Double(Read)); 
					
						// One row is added for each Metrics line, so several such lines produce
						// several rows in one cycle.
						addNewMeasure(al);
					}
				}
			}
			
		} catch (Exception e) {
			// Any exception in parsing or execution ends the cycle with a logged error.
			e.printStackTrace();
			logToErrorFile("ERROR",entity,"Error Occured in YMRActvtySumryTest");
		}
	}
}
