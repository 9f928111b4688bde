/*
 * Runs a PowerShell health script each measurement cycle, parses the incident and advisory records
 * it prints, and reports three measures. The constructor turns test parameters into credential,
 * proxy and tenant fields and prebuilds the run-as command prefix. computeMeasures resolves the
 * tenant domain once and fetches graph details. It then launches the script, groups the parsed
 * records by service name into the two Hashtables and adds one measure row. YMRSrvcHlthTest_DD
 * reads those Hashtables after computeMeasures has filled them, and freeTest replaces them with
 * empty tables.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class YMRSrvcHlthTest extends GenericTest {

	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance(); 
	/**
	 * Empty until computeMeasures resolves it; after a successful lookup the value is kept, so
	 * later cycles skip the lookup.
	 */
	String O365_domain = ""; 
	String O365_user = ""; 
	String password = ""; 
	/**
	 * An empty string means the parameter was absent or blank; the constructor overwrites these
	 * only with non-blank values.
	 */
	String proxyUsr = "", proxyPass = ""; 
	String domainUser = "", domainPwd = "", domainName = ""; 
	String proxyHst = "", proxyPrt = ""; 
	String runAs; 
	double lic = 0; 
	/**
	 * Shared by every instance: the first constructor to find it empty loads it from the agent
	 * tester info, and computeMeasures joins record fields with it.
	 */
	public static String fieldSep = new String(""); 
	String External; 


	//Hashtable for Incident info, keyed by service name
	Hashtable servicInfoInc = new Hashtable();

	//Hashtable for Maintenance info, keyed by service name
	Hashtable servicInfoMnc = new Hashtable();

	//tenant name of o365
	String tenantName = "none";

	public YMRSrvcHlthTest(String params[]) {
		super(params);
		setMeasureCount( measureCount );
		isNewDynamicInfoTest = true;
		needAgentlessDD=true;
		if(fieldSep.length() == 0) {
			EgTesterInfo testerInfo = new EgTesterInfo("agent");
			fieldSep = testerInfo.getDDSeparator1();
		}

		O365_domain = ""; 
		O365_user = getValueForParam("O365_User_Name"); 
		password = getValueForParam("O365_Password");

		// Each optional parameter below replaces its default only when it has non-whitespace
		// content, so null or blank input keeps the empty string.
		String pUsr=getValueForParam("Proxy_User_Name");
		if(pUsr != null && pUsr.trim().length() > 0) {
			this.proxyUsr = pUsr;
		}

		String pPwd=getValueForParam("Proxy_Password");
		if(pPwd != null && pPwd.trim().length() > 0) {
			this.proxyPass = pPwd;
		}

		String domnUsr=getValueForParam("Domain_User_Name");
		if(domnUsr != null && domnUsr.trim().length() > 0) {
			this.domainUser = domnUsr;
		}

		String domnPwd=getValueForParam("Domain_Password");
		if(domnPwd != null && domnPwd.trim().length() > 0) {
			this.domainPwd = domnPwd;
		}

		String domnName=getValueForParam("Domain_Name");
		if(domnName != null && domnName.trim().length() > 0) {
			this.domainName = domnName;
		}

		String phost=getValueForParam("Proxy_Host");
		if(phost != null && phost.trim().length() > 0) {
			this.proxyHst = phost;
		}

		String pport=getValueForParam("Proxy_Port");
		if(pport != null && pport.trim().length() > 0) {
			this.proxyPrt = pport;
		}

		// Null, blank or any case of "none" becomes the literal "none"; other values are stored
		// trimmed and passed on to the domain lookup.
		tenantName=getValueForParam("Tenant_Name");
		if(tenantName != null && tenantName.trim().length() > 0 && !tenantName.trim().equalsIgnoreCase("none")) {
			tenantName=tenantName.trim();
		} else {
			tenantName="none";
		}


		// Prefix for running PowerShell under the domain account, made of the helper path, user,
		// password passed through EgCrypt.oldencrypt, domain name, then the program;
		// computeMeasures uses it only on the domain-credential path.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " " + "powershell"; 

	}

	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable ht) {
		// Treats measurePeriod as milliseconds, converts it to whole minutes and negates it, e.g.
		// 300000 gives 5 and then -5, which the script receives.
		int period = (int) measurePeriod/1000/60; 
		period = -1*period; 
		IniFile ini = new IniFile( EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		// Status names from the O365ServiceHealth section of the tests ini are forwarded unchanged
		// to the script.
		String statuses = ini.getValue("O365ServiceHealth", "CurStatusNames"); 

		try { 
			// The domain is looked up only while empty; an empty result ends this cycle without a
			// measure, and because the field stays empty the next cycle retries.
			if(this.O365_domain == null || this.O365_domain.equals("")) { 
				this.O365_domain = util.getInitialDomain(this.O365_user, this.password, this.domainUser, this.domainPwd, this.domainName, this.proxyUsr, this.proxyPass, this.proxyHst, this.proxyPrt,this.tenantName); 

				if(this.O365_domain.length() == 0) { 
					logToErrorFile(	"ERROR", entity, "YMRSrvcHlthTest - Please check the o365 credentials"); 
					return; 
				}
			}

			String graphDetails = util.getGraphDetails(this.O365_user, this.password, this.domainUser, this.domainPwd, this.domainName, 
					this.proxyUsr, this.proxyPass, this.proxyHst, this.proxyPrt, this.O365_domain);

			// Null, blank or "none" graph details end the cycle without a measure.
			if(graphDetails == null || graphDetails.trim().length() <=0 || graphDetails.trim().equalsIgnoreCase("none")) {
				logToErrorFile(	"ERROR", entity, "YMRSrvcHlthTest - MsGraph details not found for " + this.O365_domain);
				return;
			}

			// Script arguments are the proxy user, the proxy password encrypted with O365Encrypt,
			// one token joining period, host:port, reporting name and statuses with '#', then the
			// graph details. The quote after the script path pairs with the one cmd prepends.
			String script_cmd = EgInstallInfo.getInstallDir() + "\\lib\\YMRSrvcHealth.ps1\" " + proxyUsr +  " " +  O365Util.O365Encrypt(proxyPass) + " " + period + "#" + this.proxyHst + ":" + proxyPrt + "#" + this.reportingName+ "#" + statuses  +" " +  graphDetails;
			if (EgMainAgent.isPSSignedScriptEnabled){
				// With signed scripts enabled, the same arguments go to the copy under
				// PSSignedScripts, and no quote follows the path.
				script_cmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/YMRSrvcHealth.ps1 " + proxyUsr +  " " +  O365Util.O365Encrypt(proxyPass) + " " + period + "#" + this.proxyHst + ":" + proxyPrt + "#" + this.reportingName+ "#" + statuses  +" " +  graphDetails;
			}
			String cmd		= 	"powershell.exe " + "\"" + script_cmd;

			// If domain credentials are present then execute the powershell script with the domain credentials.
			if ( !this.domainUser.equalsIgnoreCase("none") && !this.domainPwd.equalsIgnoreCase("none") && !this.domainName.equalsIgnoreCase("none")  ){
				// Taken only when none of the three domain fields equals "none" in any case; the
				// script then runs through runAs with -file instead of plain powershell.exe.
				cmd = this.runAs + " \"-file " + script_cmd + "\"" ;
			}

			// Execute the powershell command.
			ArrayList bestConfigOutputLines = egUtil.getSyncExecOutputLinesForPSCommand(cmd);

			// The result is used only when it has exactly two entries: index 0 holds output lines
			// and index 1 error lines. Any other shape leaves this cycle without a measure.
			if( bestConfigOutputLines != null && bestConfigOutputLines.size() == 2) {       
				ArrayList errors = (ArrayList) bestConfigOutputLines.get(1);
				//check if there are any errors from powershell command execution. 
				if (errors!= null && errors.size() > 0){   
					System.err.println("[YMRSrvcHlthTest]: Error occured in powershell script" + errors );
					// Any error line discards the whole output, so no measure is added.
					return;
				}
				//Check for the output lines from powershell command execution 
				else{
					ArrayList output = (ArrayList) bestConfigOutputLines.get(0);
					if(output != null && output.size() > 0) {

						// Fresh tables each cycle, so the DD methods see only records from the
						// latest run.
						servicInfoInc = new Hashtable();
						servicInfoMnc = new Hashtable();
						String sink1 = "";
						String attribute = "";
						int dataBloc = 0;

						//Skip output lines preceding the first incident or advisory record
						for(dataBloc=0;dataBloc<output.size();dataBloc++) {
							String line = (output.get(dataBloc)).toString(); line = line.trim(); 
							if(line.startsWith("incident") || line.startsWith("advisory")) {
								break;
							} 
						}
						// When no incident or advisory line is found, parsing starts from the
						// first line.
						if(dataBloc==output.size()) dataBloc=0;

						// Ends up holding the service name of the last record parsed, and the
						// measures are computed for that service.
						String lastRunID = "";
						for(int i=dataBloc;i<output.size();i++) {
							String line = (output.get(i)).toString(); line = line.trim(); 
							// A record may span several output lines. Lines accumulate in sink1
							// until one ends with the ##msage## marker, which completes the record
							// in attribute with the marker removed.
							if(line.endsWith("##msage##")) {
								line = line.replace("##msage##", "");
								attribute = sink1 +line;
							} else sink1 = sink1 + line;

							if(attribute != "" && attribute.startsWith("incident")) { 
								// Fields are split on ~!~: index 0 is the record type, 1 the id, 2
								// to 10 classification through message, and 11 the text parsed for
								// title details; empty fields become "-".
								String fContent[] = attribute.split("~!~");

								String id = fContent[1].trim();
								String classification = fContent[2].trim(); if(classification.isEmpty()) classification = "-";
								String origin = fContent[3].trim(); if(origin.isEmpty()) origin = "-";
								String startDateTime = fContent[4].trim(); if(startDateTime.isEmpty()) startDateTime = "-";
								String status = fContent[5].trim(); if(status.isEmpty()) status = "-";
								String serviceName = fContent[6].trim(); if(serviceName.isEmpty()) serviceName = "-"; serviceName = serviceName.trim();
								String feature = fContent[7].trim(); if(feature.isEmpty()) feature = "-";
								String impactDescription = fContent[8].trim(); if(impactDescription.isEmpty()) impactDescription = "-";
								String lastUpdated = fContent[9].trim(); if(lastUpdated.isEmpty()) lastUpdated = "-";
								String message = fContent[10].trim(); if(message.isEmpty()) message = "-";

								// Lowercased so the section labels searched below match regardless
								// of case.
								String title = (fContent[11].trim()); if(title.isEmpty()) title = "-"; title = title.toLowerCase();
								String info = "";
								String user_imp = "";

								if(title.contains("title:")) {

									// Example: "title: x user impact: y more info: z" gives info
									// "title: x. user impact: y ". The time-to-resolve span and
									// the next-update tail are appended when present.
									try {
										//Create Messages - for DD
										title = title.substring(title.lastIndexOf("title:"));
										String impact = "";
										int i1 = 0;
										// Without "user impact:", i1 stays 0 and the second span
										// starts at the beginning of the cut title.
										if(title.contains("user impact:")) {i1=title.indexOf("user impact:"); impact = title.substring(0, i1).trim();}
										info = impact +  ". "; 
										impact = "";
										if(title.contains("more info:")) {impact = title.substring(i1, title.indexOf("more info:")).trim();}
										else if(title.contains("current status:")) {
											impact = title.substring(i1, title.indexOf("current status:")).trim();
										}
										info = info + impact +" ";
										if(title.contains("estimated time to resolve:") && title.contains("preliminary root cause:")) {
											impact = title.substring(title.indexOf("estimated time to resolve:"), title.indexOf("preliminary root cause:")).trim();
											info = info + impact +" ";
										}
										if(title.contains("next update by:")) {
											impact = title.substring(title.indexOf("next update by:")).trim();
											info = info +  impact;
										}

									}catch(Exception e) {
										e.printStackTrace();
										logToErrorFile("ERROR", entity, "Error Occured in YMRSrvcHlthTest " + e.getMessage());
										// If any substring call fails, the details fall back to
										// the lowercased text from the last "title:" on.
										info = title;
									}

								}

								lastRunID = serviceName;
								// Nine fields joined by fieldSep. The id is prefixed with '#'
								// below so the DD methods can split it off.
								String msg = origin+fieldSep+startDateTime+fieldSep+status+fieldSep+serviceName+fieldSep+feature+fieldSep+impactDescription+fieldSep+lastUpdated+fieldSep+info+fieldSep+message;
								// Records are grouped per service name, and each record is
								// appended to that service's list.
								if(servicInfoInc.containsKey(serviceName)) {
									ArrayList Lines = (ArrayList) servicInfoInc.get(serviceName);
									Lines.add(id+"#"+msg);
									servicInfoInc.put(serviceName, Lines);
								} else {
									ArrayList Lines = new ArrayList();
									Lines.add(id+"#"+msg);
									servicInfoInc.put(serviceName, Lines);
								}
								sink1 = "";
								attribute = "";
							}

							// Advisory records are parsed the same way as incidents but grouped
							// into servicInfoMnc.
							if(attribute != "" && attribute.startsWith("advisory")) {
								String fContent[] = attribute.split("~!~");

								String id = fContent[1].trim();
								String classification = fContent[2].trim(); if(classification.isEmpty()) classification = "-";
								String origin = fContent[3].trim(); if(origin.isEmpty()) origin = "-";
								String startDateTime = fContent[4].trim(); if(startDateTime.isEmpty()) startDateTime = "-";
								String status = fContent[5].trim(); if(status.isEmpty()) status = "-";
								String serviceName = fContent[6].trim(); if(serviceName.isEmpty()) serviceName = "-"; serviceName = serviceName.trim();
								String feature = fContent[7].trim(); if(feature.isEmpty()) feature = "-";
								String impactDescription = fContent[8].trim(); if(impactDescription.isEmpty()) impactDescription = "-";
								String lastUpdated = fContent[9].trim(); if(lastUpdated.isEmpty()) lastUpdated = "-";
								String message = fContent[10].trim(); if(message.isEmpty()) message = "-";

								String title = (fContent[11].trim()); if(title.isEmpty()) title = "-"; title = title.toLowerCase();
								String info = "";

								if(title.contains("title:")) {

									try {
										//Create Messages - for DD
										title = title.substring(title.lastIndexOf("title:"));
										String impact = "";
										int i1 = 0;
										if(title.contains("user impact:")) {i1=title.indexOf("user impact:"); impact = title.substring(0, i1).trim();}
										info = impact +  ". "; impact = "";
										if(title.contains("more info:")) {impact = title.substring(i1, title.indexOf("more info:")).trim();}
										else if(title.contains("current status:")) {
											impact = title.substring(i1, title.indexOf("current status:")).trim();
										}
										info = info + impact +" ";
										if(title.contains("estimated time to resolve:") && title.contains("preliminary root cause:")) {
											impact = title.substring(title.indexOf("estimated time to resolve:"), title.indexOf("preliminary root cause:")).trim();
											info = info + impact +" ";
										}
										if(title.contains("next update by:")) {
											impact = title.substring(title.indexOf("next update by:")).trim();
											info = info +  impact;
										}

									}catch(Exception e) {
										e.printStackTrace();
										logToErrorFile("ERROR", entity, "Error Occured in YMRSrvcHlthTest " + e.getMessage());
										info = title;
									}

								}

								lastRunID = serviceName;
								String msg = origin+fieldSep+startDateTime+fieldSep+status+fieldSep+serviceName+fieldSep+feature+fieldSep+impactDescription+fieldSep+lastUpdated+fieldSep+info+fieldSep+message;
								if(servicInfoMnc.containsKey(serviceName)) {
									ArrayList Lines = (ArrayList) servicInfoMnc.get(serviceName);
									Lines.add(id+"#"+msg);
									servicInfoMnc.put(serviceName, Lines);
								} else {
									ArrayList Lines = new ArrayList();
									Lines.add(id+"#"+msg);
									servicInfoMnc.put(serviceName, Lines);
								}
								sink1 = "";
								attribute = "";
							}
						}

						// Three values for the last parsed service: its incident count, its
						// advisory count, and 1 only when neither table has it, otherwise 0.
						// Example: 2 incidents and no advisories give [2, 0, 0].
						boolean isContain = false; ArrayList Vect = new ArrayList();
						if(servicInfoInc != null && servicInfoInc.size() > 0 && servicInfoInc.containsKey(lastRunID)) {
							ArrayList Lines = (ArrayList) servicInfoInc.get(lastRunID);
							Vect.add((double)Lines.size());
							isContain = true;
						}else Vect.add((double)0);

						if(servicInfoMnc != null && servicInfoMnc.size() > 0 && servicInfoMnc.containsKey(lastRunID)) {
							ArrayList Lines = (ArrayList) servicInfoMnc.get(lastRunID);
							Vect.add((double)Lines.size());
							isContain = true;
						}else Vect.add((double)0);
						if(!isContain) Vect.add((double)1);
						else Vect.add((double)0);

						addNewMeasure(Vect);
					}
				}	
			}
		}
		catch (Exception e)
		{
			// Any failure during the cycle is logged with the reporting name, and no measure is
			// added.
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "[" + reportingName + "]Error occured " + e );
		}
	}

	/**
	 * Drops the parsed records by replacing both tables with empty ones.
	 */
	public void freeTest() {
		servicInfoInc = new Hashtable();
		servicInfoMnc = new Hashtable();
	}

	public static void main(String args[]) {
		// Runs one cycle with null parameters; computeMeasures does not read its Hashtable
		// argument.
		YMRSrvcHlthTest ms = new YMRSrvcHlthTest(null);
		ms.computeMeasures(null);
	}
}
