/*
 * Runs a PowerShell script that reports service-health incident and advisory records and turns
 * each run's output into measure rows, one per service. The constructor reads the connection,
 * proxy and domain-account parameters once. It also builds a fixed prefix for running commands as
 * that domain account. Each computeMeasures call resolves the tenant domain (only until it
 * succeeds), fetches the collection details, runs the script synchronously and parses its lines.
 * The records are grouped by service into two tables, one for incidents and one for advisories,
 * which then produce the rows passed to addNewMeasure.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class ODBSrvcHlhTest extends GenericTest{

	/**
	 * Credential and proxy values start empty and are only replaced by parameters that are
	 * non-blank after trimming.
	 */
	String O365_user = "";			//$NON-NLS-1$
	String password = "";			//$NON-NLS-1$
	String proxyUsr = "";			//$NON-NLS-1$
	String proxyPass = "";			//$NON-NLS-1$
	String domainUser = "";			//$NON-NLS-1$
	String domainPwd = "";			//$NON-NLS-1$
	String domainName = "";			//$NON-NLS-1$
	String proxyHst = ""; 			//$NON-NLS-1$
	String proxyPrt = "";	   		//$NON-NLS-1$
	/**
	 * Command prefix for running PowerShell as the domain account, built once in the constructor
	 * from the domain user, encrypted password and domain name.
	 */
	String runAs;
	double lic = 0.0;

	/**
	 * Static, so the separator is looked up from the agent tester info by the first instance and
	 * shared by every later instance.
	 */
	public static String fieldSep = new String("");
	String External;


	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();

	/**
	 * Cached tenant domain; while it is null or empty computeMeasures looks it up again.
	 */
	String O365_domain = "";
	/**
	 * Holds "none" when the Tenant_Name parameter is missing, blank or "none", otherwise its
	 * trimmed value.
	 */
	String tenantName="none";

	/**
	 * Each table maps a service name to a list of "orgCode#details" strings: incidents here,
	 * advisories in servicInfoMnc; both are rebuilt on each parsed run and by freeTest.
	 */
	Hashtable servicInfoInc=new Hashtable();
	Hashtable servicInfoMnc=new Hashtable();


	public ODBSrvcHlhTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);

		isNewDynamicInfoTest = true;
		needAgentlessDD = true;

		if(ODBSrvcHlhTest.fieldSep.length() == 0){
			ODBSrvcHlhTest.fieldSep = new EgTesterInfo("agent").getDDSeparator1();
		}

		O365_domain="";
		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");

		String proxyUsrParam = getValueForParam("Proxy_User_Name");

		if ((proxyUsrParam != null) && (proxyUsrParam.trim().length() > 0)) {
			proxyUsr = proxyUsrParam;
		}

		String proxyPassParam = getValueForParam("Proxy_Password");
		if ((proxyPassParam != null) && (proxyPassParam.trim().length() > 0)) {
			proxyPass = proxyPassParam;
		}

		String domainUserParam = getValueForParam("Domain_User_Name");
		if ((domainUserParam != null) && (domainUserParam.trim().length() > 0)) {
			domainUser = domainUserParam;
		}

		String domainPwdParam = getValueForParam("Domain_Password");
		if ((domainPwdParam != null) && (domainPwdParam.trim().length() > 0)) {
			domainPwd = domainPwdParam;
		}

		String domainNameParam = getValueForParam("Domain_Name");
		if ((domainNameParam != null)	&& (domainNameParam.trim().length() > 0)) {
			domainName = domainNameParam;
		}

		String proxyHostParam = getValueForParam("Proxy_Host");
		if ((proxyHostParam != null) && (proxyHostParam.trim().length() > 0)) {
			proxyHst = proxyHostParam;
		}

		String proxyPortParam = getValueForParam("Proxy_Port");
		if ((proxyPortParam != null) && (proxyPortParam.trim().length() > 0)) {
			proxyPrt = proxyPortParam;
		}

		// Tenant_Name parameter
		tenantName=(String)getValueForParam("Tenant_Name");
		// Any capitalisation of "none" is normalised to lowercase "none", so later code only needs
		// one sentinel.
		if(tenantName==null || tenantName.trim().length()<=0 || tenantName.trim().equalsIgnoreCase("none"))
			tenantName="none";
		else
			tenantName=tenantName.trim();

		// The domain password is encrypted before it is placed on the command line; the trailing
		// "powershell" makes the prefix launch PowerShell.
		runAs= EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe" + " " + domainUser + " "
				+ EgCrypt.oldencrypt(domainPwd)	+ " " + domainName + " powershell";


	}

	// measure collection logic
	public void computeMeasures(Hashtable tab) {

		// Compute period minutes..
		int periodMinutes = (int) ((measurePeriod / 1000) / 60);
		// Negated so the script gets a look-back offset, e.g. measurePeriod 300000 ms gives
		// 300000/1000/60 = 5, sent as -5.
		periodMinutes = -1 * periodMinutes;

		IniFile eg_tests_ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		// Status names from the O365ServiceHealth section of eg_tests.ini are passed to the script
		// unchanged, inside its '#'-joined argument.
		String statusNames = eg_tests_ini.getValue("O365ServiceHealth", "CurStatusNames");

		try {


			// The proxy script runs only when neither proxy host nor port equals "none".
			if(!proxyHst.equalsIgnoreCase("none")&&(!proxyPrt.equalsIgnoreCase("none"))){
				// The static flag is cleared after the first run, so later calls skip the proxy
				// update while it stays false.
				if(O365Util.isFrstRunIE){
					String proxyCommand = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1"+" "+proxyHst+":"+proxyPrt;

					String proxyPsCmd = "powershell.exe \"" + proxyCommand;

					// All three domain values must differ from "none" to switch from plain
					// powershell.exe to the run-as prefix; the same rule is applied to the main
					// script below.
					if(!domainUser.equalsIgnoreCase("none")&&(!domainPwd.equalsIgnoreCase("none"))&&(!domainName.equalsIgnoreCase("none"))){

						proxyPsCmd = runAs + " \"-file " + proxyCommand +"\"";

					}
					egUtil.getSyncExecOutputLinesForPSCommand(proxyPsCmd);
					O365Util.isFrstRunIE=false;
				}
				
			}
			
			
			// The domain lookup happens only until it succeeds; after that the cached value is
			// reused on every call.
			if(O365_domain==null || O365_domain.equals("")){

				O365_domain = util.getInitialDomain(O365_user, password, domainUser, domainPwd, domainName, proxyUsr,
						proxyPass, proxyHst, proxyPrt, tenantName);
				// An empty result means no domain could be resolved, so the run logs and stops
				// without adding measures; the next call tries again.
				if(O365_domain.length()==0)
				{
					logToErrorFile("ERROR",entity,"ODBSrvcHlhTest - Please check the o365 credentials");
					return;
				}
			}

			// Fetch MS Graph details

			String colldomain = util.getGraphDetails(O365_user, password, domainUser, domainPwd, domainName, proxyUsr,
					proxyPass, proxyHst, proxyPrt, O365_domain);

			// The collection details are fetched on every call, and a null, blank or "none" value
			// ends the run without measures.
			if (colldomain == null || colldomain.trim().length() <= 0|| colldomain.trim().equalsIgnoreCase("none")) {
				logToErrorFile("ERROR",entity,"ODBSrvcHlhTest - MsGraph details not found for "+O365_domain);
				return;
			}


			// Script arguments in order: user, encrypted password, proxy user, encrypted proxy
			// password, then one '#'-joined argument of minutes, host:port, reporting name and
			// status names, then the collection details.
			String remoteScript = EgInstallInfo.getInstallDir()+ "\\lib\\ODBservHeal.ps1\" "+ O365_user + " "+ O365Util.O365Encrypt(password)+ " "  + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)+ " "+ periodMinutes+"#"+proxyHst+":"+proxyPrt+"#"+reportingName+"#"+statusNames+" "+colldomain;

			// With signed scripts enabled the same arguments go to the copy under
			// bin/PSSignedScripts.
			if(EgMainAgent.isPSSignedScriptEnabled) {
				remoteScript = EgInstallInfo.getInstallDir()+ "/bin/PSSignedScripts/lib/ODBservHeal.ps1"+ " "+ O365_user + " "+ O365Util.O365Encrypt(password)+ " "  + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)+ " "+ periodMinutes+"#"+proxyHst+":"+proxyPrt+"#"+reportingName+"#"+statusNames+" "+colldomain;
			}

			String syncPSCmd = "powershell.exe \"" + remoteScript;

			if(!domainUser.equalsIgnoreCase("none")&&(!domainPwd.equalsIgnoreCase("none"))&&(!domainName.equalsIgnoreCase("none"))){

				syncPSCmd = runAs + " \"-file " + remoteScript +"\"";

			}

			// The result is expected to hold two lists, standard output at index 0 and error lines
			// at index 1; any other size adds no measures.
			ArrayList output= egUtil.getSyncExecOutputLinesForPSCommand(syncPSCmd);
			if(output!=null && output.size()==2){
				ArrayList error=(ArrayList)output.get(1);
				// Any error line from the script ends the run before parsing, so no measures are
				// added for this period.
				if(error!=null && error.size()>0){	
					System.err.println("[ODBSrvcHlhTest]: Error occured in powershell script"+error);
					return;
				}else{
					ArrayList outPut=(ArrayList)output.get(0);
					if(outPut!=null && outPut.size()>0){
						// The tables are replaced only when there is output, so rows are never
						// mixed across runs.
						servicInfoInc=new Hashtable();
						servicInfoMnc=new Hashtable();
						int z=0;
						ArrayList temp;
						String incident="",incidentTotal="";
						String homePageTotal="";
						int k=0;
						// skip leading lines until the first incident/advisory record
						for ( k=0;k  < outPut.size(); k++) {
							String line=outPut.get(k).toString().trim();
							if(line.startsWith("incident") || line.startsWith("advisory"))
								break;

						}
						// When no line starts with "incident" or "advisory", parsing starts from
						// the first line instead.
						if(k==outPut.size())
							k=0;
						String serviceExactKey="";
						for ( z=k;z  < outPut.size(); z++) {
							incident=outPut.get(z).toString().trim();
							// A record can span several lines: lines are appended to homePageTotal
							// until one ends with "##msage##", and that marker line completes the
							// record.
							if(incident.endsWith("##msage##"))
								incidentTotal=homePageTotal+incident.replace("##msage##", "");
							else
								homePageTotal=homePageTotal+incident;
							// Only a completed record starting with "incident" is parsed here; a
							// completed record of any other type is neither parsed nor cleared.
							if(incidentTotal!="" && incidentTotal.startsWith("incident")){

								// Fields are separated by "~!~": 0 record type, 1 org code, 2 ID,
								// 3 created, 4 modified, 5 event type, 6 service, 7 status, 8
								// workload, 9 classification, 10 feature, 11 message; fewer than
								// 12 fields throw and end the run through the outer catch.
								String incidentValueArray[]=incidentTotal.split("~!~");


								String orgCode=incidentValueArray[1].trim();

								String ID=incidentValueArray[2].trim();
								ID=ID.isEmpty()?"-":ID;

								String createdTime=incidentValueArray[3].trim();
								createdTime=createdTime.isEmpty()?"-":createdTime;

								String lastModifiedTime=incidentValueArray[4].trim();
								lastModifiedTime=lastModifiedTime.isEmpty()?"-":lastModifiedTime;

								String eventTyp=incidentValueArray[5].trim();
								eventTyp=eventTyp.isEmpty()?"-":eventTyp;

								String serviceName=incidentValueArray[6].trim();
								serviceName=serviceName.isEmpty()?"-":serviceName;

								String status=incidentValueArray[7].trim();
								status=status.isEmpty()?"-":status;

								String workLoad=incidentValueArray[8].trim();
								workLoad=workLoad.isEmpty()?"-":workLoad;

								String classification=incidentValueArray[9].trim();
								classification=classification.isEmpty()?"-":classification;

								String feature=incidentValueArray[10].trim();
								feature=feature.isEmpty()?"-":feature;

								String featureDisName=incidentValueArray[11].trim();
								featureDisName=featureDisName.isEmpty()?"-":featureDisName;
								String finalMsg="";
								String messageAtrray="";
								// The message is lowercased and cut from its last "title:" to the
								// end of the text; without "title:", finalMsg stays empty.
								if(featureDisName.toLowerCase().contains("title:")){
									try{
										// Example: "title: x user impact: y more info: z next
										// update by: w" becomes "title: x. user impact: y next
										// update by: w".
										messageAtrray=featureDisName.toLowerCase().substring(featureDisName.toLowerCase().lastIndexOf("title:"));	

										String userImpact="",moreInfo="";
										int linkIndex=0;
										// When "user impact:" is absent, linkIndex stays 0 and the
										// next segment starts at the title.
										if(messageAtrray.contains("user impact:")){
											linkIndex=messageAtrray.indexOf("user impact:");
											userImpact=messageAtrray.substring(0, linkIndex).trim();
										}
										finalMsg=userImpact+". ";
										// If "more info:" or "current status:" appears before
										// "user impact:", substring throws and the catch keeps the
										// whole lowercased text as the message.
										if(messageAtrray.contains("more info:")){
											moreInfo=messageAtrray.substring(linkIndex, messageAtrray.indexOf("more info:")).trim();
											finalMsg=finalMsg+moreInfo+" ";
										}else if( messageAtrray.contains("current status:")){
											moreInfo=messageAtrray.substring(linkIndex, messageAtrray.indexOf("current status:")).trim();
											finalMsg=finalMsg+moreInfo+" ";
										}else{
											finalMsg=finalMsg+moreInfo+" ";
										}
										// The resolve-time text is added only when both markers
										// are present, taken up to the root-cause marker.
										if(messageAtrray.contains("estimated time to resolve:") && messageAtrray.contains("preliminary root cause:")){
											String resolvTime=messageAtrray.substring(messageAtrray.indexOf("estimated time to resolve:"), messageAtrray.indexOf("preliminary root cause:")).trim();
											finalMsg=finalMsg+resolvTime+" ";
										}
										if(messageAtrray.contains("next update by:")){
											String nxtime=messageAtrray.substring(messageAtrray.indexOf("next update by:")).trim();
											finalMsg=finalMsg+nxtime;
										}

									}catch(Exception e){
										e.printStackTrace();
										logToErrorFile("ERROR",entity,"Error Occured in ODBSrvcHlhTest "+e.getMessage());
										finalMsg=messageAtrray;

									}
								}


								serviceExactKey=serviceName;
								// Detail fields are joined with the shared separator in a fixed
								// order; the ID is parsed but left out of the row.
								String serviceInfo=createdTime+fieldSep+lastModifiedTime+fieldSep+eventTyp+fieldSep+serviceName+fieldSep+status+fieldSep+workLoad+fieldSep+classification+fieldSep+finalMsg+fieldSep+feature;
								// Records for the same service collect in one list, so the list
								// size is that service's record count.
								if(servicInfoInc.containsKey(serviceName)){
									temp=(ArrayList)servicInfoInc.get(serviceName);
									temp.add(orgCode+"#"+serviceInfo);
									servicInfoInc.put(serviceName, temp);
								}else{
									temp=new ArrayList();
									temp.add(orgCode+"#"+serviceInfo);
									servicInfoInc.put(serviceName, temp);
								}
								// Both accumulators are cleared so the next record starts fresh.
								incidentTotal="";
								homePageTotal="";

							}


							// Advisory records are parsed exactly like incidents but go into
							// servicInfoMnc.
							if(incidentTotal!="" && incidentTotal.startsWith("advisory")){


								String incidentValueArray[]=incidentTotal.split("~!~");
								String orgCode=incidentValueArray[1].trim();

								String ID=incidentValueArray[2].trim();
								ID=ID.isEmpty()?"-":ID;

								String createdTime=incidentValueArray[3].trim();
								createdTime=createdTime.isEmpty()?"-":createdTime;

								String lastModifiedTime=incidentValueArray[4].trim();
								lastModifiedTime=lastModifiedTime.isEmpty()?"-":lastModifiedTime;

								String eventTyp=incidentValueArray[5].trim();
								eventTyp=eventTyp.isEmpty()?"-":eventTyp;

								String serviceName=incidentValueArray[6].trim();
								serviceName=serviceName.isEmpty()?"-":serviceName;

								String status=incidentValueArray[7].trim();
								status=status.isEmpty()?"-":status;

								String workLoad=incidentValueArray[8].trim();
								workLoad=workLoad.isEmpty()?"-":workLoad;

								String classification=incidentValueArray[9].trim();
								classification=classification.isEmpty()?"-":classification;

								String feature=incidentValueArray[10].trim();
								feature=feature.isEmpty()?"-":feature;

								String featureDisName=incidentValueArray[11].trim();
								featureDisName=featureDisName.isEmpty()?"-":featureDisName;

								String finalMsg="";
								String messageAtrray="";
								if(featureDisName.toLowerCase().contains("title:")){
									try{
										messageAtrray=featureDisName.toLowerCase().substring(featureDisName.toLowerCase().lastIndexOf("title:"));	

										String userImpact="",moreInfo="";
										int linkIndex=0;
										if(messageAtrray.contains("user impact:")){
											linkIndex=messageAtrray.indexOf("user impact:");
											userImpact=messageAtrray.substring(0, linkIndex).trim();
										}
										finalMsg=userImpact+". ";
										if(messageAtrray.contains("more info:")){
											moreInfo=messageAtrray.substring(linkIndex, messageAtrray.indexOf("more info:")).trim();
											finalMsg=finalMsg+moreInfo+" ";
										}else if( messageAtrray.contains("current status:")){
											moreInfo=messageAtrray.substring(linkIndex, messageAtrray.indexOf("current status:")).trim();
											finalMsg=finalMsg+moreInfo+" ";
										}else{
											finalMsg=finalMsg+moreInfo+" ";
										}
										if(messageAtrray.contains("estimated time to resolve:") && messageAtrray.contains("preliminary root cause:")){
											String resolvTime=messageAtrray.substring(messageAtrray.indexOf("estimated time to resolve:"), messageAtrray.indexOf("preliminary root cause:")).trim();
											finalMsg=finalMsg+resolvTime+" ";
										}
										if(messageAtrray.contains("next update by:")){
											String nxtime=messageAtrray.substring(messageAtrray.indexOf("next update by:")).trim();
											finalMsg=finalMsg+nxtime;
										}

									}catch(Exception e){
										e.printStackTrace();
										logToErrorFile("ERROR",entity,"Error Occured in ODBSrvcHlhTest "+e.getMessage());
										finalMsg=messageAtrray;

									}
								}

								serviceExactKey=serviceName;
								// Same field order as incident rows, so both tables hold strings
								// of one layout.
								String serviceInfo=createdTime+fieldSep+lastModifiedTime+fieldSep+eventTyp+fieldSep+serviceName+fieldSep+status+fieldSep+workLoad+fieldSep+classification+fieldSep+finalMsg+fieldSep+feature;
								if(servicInfoMnc.containsKey(serviceName)){
									temp=(ArrayList)servicInfoMnc.get(serviceName);
									temp.add(orgCode+"#"+serviceInfo);
									servicInfoMnc.put(serviceName, temp);
								}else{
									temp=new ArrayList();
									temp.add(orgCode+"#"+serviceInfo);
									servicInfoMnc.put(serviceName, temp);
								}
								incidentTotal="";
								homePageTotal="";

							}
						}
						// Builds one row per service that has incidents; services with only
						// advisories get no row from this loop.
						String final_key="";
						if(servicInfoInc!=null && servicInfoInc.size()>0){
							for ( Iterator it = servicInfoInc.entrySet().iterator(); it.hasNext(); ) {
								ArrayList measureValue=new ArrayList();
								ArrayList list;
								Map.Entry pairs = (Map.Entry)it.next();
								String Final_key=(String)pairs.getKey();
								list=(ArrayList)pairs.getValue();
								// The org codes of all the service's records are concatenated,
								// e.g. "OKX" and "NOTOKSERVICE1" give "OKXNOTOKSERVICE1".
								for(int i=0;i<list.size();i++){
									String arrModified[]=((String)list.get(i)).trim().split("#");
									final_key=final_key+arrModified[0];
								}


								// Row layout: incident count, advisory count for the same service
								// or 0, then a status flag.
								measureValue.add(new Double(list.size()));
								if(servicInfoMnc.containsKey(Final_key)){
									list=(ArrayList)servicInfoMnc.get(Final_key);
									measureValue.add(new Double(list.size()));
								}else{

									measureValue.add(new Double(0));
								}
								
								// The flag is 0 if any record's org code contains "NOTOKSERVICE"
								// and 1 otherwise.
								if(final_key.contains("NOTOKSERVICE"))

									measureValue.add(new Double(0));
								else
									measureValue.add(new Double(1));

								// Reset so the next service's org codes are not mixed in.
								final_key="";	

								addNewMeasure(measureValue);

							}
						}
						
						// One more row is added for serviceExactKey, the service name of the last
						// parsed record, or "" if none was parsed.
						boolean serviceFound=false;
						ArrayList measureValue = new ArrayList();
						if (servicInfoInc != null && servicInfoInc.size() > 0) {
							if (servicInfoInc.containsKey(serviceExactKey)) {
								ArrayList list = (ArrayList) servicInfoInc.get(serviceExactKey);
								measureValue.add(list.size()*1.0);
								serviceFound=true;
							} else {
								measureValue.add(0.0);
							}
						}else {
							measureValue.add(0.0);
						}
						
						if (servicInfoMnc != null && servicInfoMnc.size() > 0) {
							if (servicInfoMnc.containsKey(serviceExactKey)) {
								ArrayList list = (ArrayList) servicInfoMnc.get(serviceExactKey);
								measureValue.add(list.size()*1.0);
								serviceFound=true;
							} else {
								measureValue.add(0.0);
							}
						}else {
							measureValue.add(0.0);
						}
						
						// The last value is 0 when that service was found in either table and 1
						// when it appears in neither.
						if(serviceFound){
							measureValue.add(0.0);
						}else {
							measureValue.add(1.0);
						}
						addNewMeasure(measureValue);
					}

				}	

			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR",entity,"Error Occured in ODBSrvcHlhTest "+e);
		}

	}

	/**
	 * Discards the parsed tables, dropping the previous run's service lists.
	 */
	public void freeTest() {
		servicInfoInc=new Hashtable();
		servicInfoMnc=new Hashtable();
	}
}
