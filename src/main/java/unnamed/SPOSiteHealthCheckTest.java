/*
 * Runs a PowerShell site health-check script and turns its tilde-separated output lines into
 * per-site measures and per-site detail rows. The constructor reads the test parameters once,
 * normalising each one and falling back to defaults. Each computeMeasures run then resets the
 * detail maps and applies proxy settings only on the first run in the process. It resolves the
 * domain, app and graph details, runs the script and parses its output. The companion _DD class
 * reads passedDD, failedWarningDD, failedErrorsDD and extUserDD by site key, so those maps hold
 * data only after a run has filled them.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SPOSiteHealthCheckTest extends GenericTest {

	/**
	 * Maps the key field of each SpoHealthDD line to a list of rows, each the detail text, the
	 * separator, then the policy; a new map is built at the start of every run.
	 */
	HashMap passedDD = new HashMap();
	HashMap failedWarningDD = new HashMap();
	HashMap failedErrorsDD = new HashMap();
	/**
	 * Maps the key field of each ExtDD line to rows whose first two columns are empty, followed by
	 * site name, url, right, group and role.
	 */
	HashMap extUserDD = new HashMap();	
	
	/**
	 * Column separator for detail rows; it starts empty, so the constructor always fetches it from
	 * EgTesterInfo.
	 */
	private String fseptr = new String("");
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util o365util = O365Util.getInstance();
	StringTokenizer st;
	String spoDomainUser = "";
	String spoDomainPasswrd = "";
	String spoDomainName = "";
	/**
	 * The literal "none" means no explicit site list and is passed to the script as is.
	 */
	String spoSiteURLs = "none";
	String rptTopNDD= "";
	/**
	 * Defaults to 50, and the constructor never lets it go above 50.
	 */
	int rptTopNSites=50;
	String tenantName = "none";
	
	String domainUsr = "";
	String domainPass = "";
	String domainNam = "";
	
	String prxyHost = "";
	String prxyPort = "";
	String prxyUsr ="";
	String prxyPass = "";
	String runAs= "";
	
	
	public SPOSiteHealthCheckTest(String[] params) {
		super(params);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		
		if(fseptr.length()==0){          
			EgTesterInfo eti = new EgTesterInfo("agent");
			fseptr = eti.getDDSeparator1();
		}
		
		spoDomainName = "";

		// The newer parameter name wins; the older name is read only when the newer one is null,
		// and it may itself return null.
		String tempUser = getValueForParam("O365_User_Name");
		if(tempUser != null){
			this.spoDomainUser = tempUser;
		}else {
			/* fall back to the older parameter name */
			spoDomainUser = getValueForParam("SPO_domain_user");
		}
		
		String tempPassword = getValueForParam("O365_Password");
		if(tempPassword != null){
			this.spoDomainPasswrd = tempPassword;
		}else {
			/* fall back to the older parameter name */
			spoDomainPasswrd = getValueForParam("SPO_domain_password");
		}
		
		// Blank or "none" input becomes "none". Commas become ^! before the list goes into the
		// space-separated script arguments, so "a,b" becomes "a^!b".
		spoSiteURLs = getValueForParam("site_collection_URL(s)");		
		if (spoSiteURLs==null || spoSiteURLs.trim().length()<=0 || spoSiteURLs.trim().equalsIgnoreCase("none")) {
			spoSiteURLs = "none";
		}
		else {
			if (spoSiteURLs.contains(",")) {
				spoSiteURLs = spoSiteURLs.trim().replaceAll(",", "^!");
			}		
		}
		
		// "20" gives 20, "80" is capped to 50, "abc" falls into the catch and gives 50, and any
		// value gives 50 once a site list is set. A missing or blank value keeps the default of
		// 50.
		String temptopN = getValueForParam("Report_Top_N_Sites");
		if(temptopN != null && temptopN.trim().length()>0){
			try{		
				rptTopNSites = Integer.parseInt(temptopN);	
				if (rptTopNSites > 50) rptTopNSites = 50;					
				if(spoSiteURLs!=null && spoSiteURLs.trim().length()>0 && !spoSiteURLs.trim().equalsIgnoreCase("none")) {
					rptTopNSites = 50;	
				}
			}				 
			catch(Exception e){
				rptTopNSites = 50;
			}	
		}
		
		// Passed to the script unchecked as a string, with "10" when missing or blank.
		rptTopNDD= getValueForParam("Report_Top_N_DD");			
		if (rptTopNDD == null || rptTopNDD.trim().isEmpty()) 
			rptTopNDD = "10";
		
		// With "none", computeMeasures skips the app-details lookup and passes appInfo as "none".
		tenantName = getValueForParam("Tenant_Name");		
		if (tenantName==null || tenantName.trim().length()<=0 || tenantName.trim().equalsIgnoreCase("none")) {
			tenantName = "none";
		}
		else
			tenantName = tenantName.trim();

		// These three are checked against "none" in computeMeasures to choose between the runAs
		// prefix and plain powershell.exe.
		domainUsr = getValueForParam("Domain_User_Name");
		domainPass = getValueForParam("Domain_Password");
		domainNam = getValueForParam("Domain_Name");
		
		prxyHost = getValueForParam("Proxy_Host");
		prxyPort = getValueForParam("Proxy_Port");
		prxyUsr = getValueForParam("Proxy_User_Name");
		prxyPass = getValueForParam("Proxy_Password");
		
		/* prefix used to launch powershell as the configured domain user */
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe"+" "+domainUsr+" "+EgCrypt.oldencrypt(domainPass)+" "+domainNam+" " + "powershell";
	}

	/**
	 * Builds the script command from the cached parameters, runs it synchronously and parses each
	 * output line. Lookup failures are logged and end the run before the script starts.
	 */
	@Override
	public void computeMeasures(Hashtable params) {
		
		try {

			// Fresh maps on each run keep rows from the last poll out of this poll's detail tests.
			passedDD = new HashMap();
			failedWarningDD = new HashMap();
			failedErrorsDD = new HashMap();
			extUserDD = new HashMap();	
						
	
			/*Proxy Settings Executed Only For First Time*/
			if(!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none") && O365Util.isFrstRunIE){
				
				// The proxy script runs once per process, because the static isFrstRunIE flag is
				// cleared right after it. It is cleared only if no exception is thrown first.
				String proxySettingsFilePath =EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1";			
				String proxyPSscriptArgs = proxySettingsFilePath+" "+prxyHost+":"+prxyPort;	
				String runProxyCommand = "powershell.exe \""+proxyPSscriptArgs;
	
				// The runAs prefix is used only when the domain user, password and name are all
				// something other than "none".
				if(!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")){
				    runProxyCommand = runAs+" \"-file "+ proxyPSscriptArgs + "\"";
				}
					
				egUtil.getExecOutputLinesFromeGRunas(runProxyCommand);
				
				O365Util.isFrstRunIE = false;
			}


			// spoDomainName is empty after the constructor, so the first run resolves it and later
			// runs reuse it. An empty result aborts this run with no measures, and the lookup is
			// tried again next run.
			if(spoDomainName==null || spoDomainName.equals(""))	{
				spoDomainName = o365util.getInitialDomain(spoDomainUser,spoDomainPasswrd,domainUsr,domainPass,domainNam,prxyUsr,prxyPass,prxyHost,prxyPort,tenantName);
	
				if(spoDomainName.length()==0){
					logToErrorFile("ERROR", entity, "SPOSiteHealthCheckTest - Please check the o365 credentials");
					return;
				}
			}
		
			String appInfo = "none";		
			if(!tenantName.equalsIgnoreCase("none")){
				appInfo = o365util.getAppDetails(spoDomainUser,spoDomainPasswrd,domainUsr,domainPass,domainNam,prxyUsr,prxyPass,prxyHost,prxyPort,tenantName);
				if (appInfo==null || appInfo.trim().length()<=0 || appInfo.trim().equalsIgnoreCase("none")) {
					logToErrorFile("ERROR", entity, "SPOSiteHealthCheckTest - AppInfo details not found for " + tenantName);
					return;
				}
			}
						
						
			String graphInfo = o365util.getGraphDetails(spoDomainUser,spoDomainPasswrd,domainUsr,domainPass,domainNam,prxyUsr,prxyPass,prxyHost,prxyPort,spoDomainName);
			if (graphInfo==null || graphInfo.trim().length()<=0 || graphInfo.trim().equalsIgnoreCase("none")) {
				logToErrorFile("ERROR", entity, "SPOSiteHealthCheckTest - MsGraph details not found for " + spoDomainName);
				return;
			}
		
			// The script reads its arguments by position: the proxy user and encrypted proxy
			// password are joined with '#', and the host and port with ':'.
			String PSScriptPath=EgInstallInfo.getInstallDir()+"/lib/SPOSiteHealthCheck.ps1";	
			String psARGS = PSScriptPath+" "+spoDomainUser+" "+O365Util.O365Encrypt(spoDomainPasswrd)+" "+prxyUsr+"#"+O365Util.O365Encrypt(prxyPass)+" "+prxyHost+":"+prxyPort+" "+reportingName+" "+spoSiteURLs+" "+rptTopNSites+" "+rptTopNDD+" "+graphInfo+" "+appInfo+" "+spoDomainName;
			// Same arguments, but the script path is the signed copy under bin/PSSignedScripts.
			if(EgMainAgent.isPSSignedScriptEnabled){
				psARGS = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/SPOSiteHealthCheck.ps1"+" "+spoDomainUser+" "+O365Util.O365Encrypt(spoDomainPasswrd)+" "+prxyUsr+"#"+O365Util.O365Encrypt(prxyPass)+" "+prxyHost+":"+prxyPort+" "+reportingName+" "+spoSiteURLs+" "+rptTopNSites+" "+rptTopNDD+" "+graphInfo+" "+appInfo+" "+spoDomainName;
			}
				
			String runCmd = "powershell.exe \""+psARGS;		
			
			if(!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")){
				runCmd = runAs+" \"-file "+ psARGS + "\"";			
			}
		
		/* index 0 holds the output lines, index 1 the error lines */
		ArrayList fOutput = egUtil.getSyncExecOutputLinesForPSCommand(runCmd);	

		// Output is used only when the call returns exactly two lists; otherwise nothing is
		// recorded.
		if (fOutput != null && fOutput.size() == 2) {
			ArrayList errorList = (ArrayList)fOutput.get(1);	
			// Script error lines are logged, but the output lines are still parsed.
			if (errorList!=null && errorList.size()>0) {
				logToErrorFile("Error:",entity, errorList.toString());		
			}						
				
			ArrayList finalOutput = (ArrayList)fOutput.get(0);			
				
			// For example, "SpoHealthME~siteA~1~0~2~5" adds a measure for siteA with the values
			// 1.0, 0.0, 2.0 and 5.0.
			if(finalOutput != null && finalOutput.size() > 0) {
				for (int h = 0; h < finalOutput.size(); h++){
					String st = finalOutput.get(h).toString();
					st = st.trim();																					
					String str[] = myTokens(st,"~");					
						
					// A field that is not numeric throws here, and the outer catch then drops all
					// remaining lines of this run.
					if (str[0].startsWith("SpoHealthME") && str.length == 6) {		
						ArrayList values = new ArrayList();
						String siteURL= str[1];
						values.add(new Double(Double.parseDouble(str[2].trim())));
						values.add(new Double(Double.parseDouble(str[3].trim())));
						values.add(new Double(Double.parseDouble(str[4].trim())));
						values.add(new Double(Double.parseDouble(str[5].trim())));							
								
						this.addNewMeasure(str[1], values);
					}
					else {		
						// For example, "SpoHealthDD~siteA~Passed~P1~ok" stores "ok", the separator
						// and "P1" under siteA in passedDD. Any status other than Passed or
						// FailedWarning goes to failedErrorsDD.
						if (str[0].startsWith("SpoHealthDD") && str.length == 5) {		
									String key = str[1].trim();
									String statusLevel = str[2].trim();
									String policy = str[3].trim();
									String dd1 = str[4].trim();
									String finalDD = "";													
									finalDD = dd1+fseptr+policy;
									if (statusLevel.equals("Passed")) {
										if (passedDD.containsKey(key)) {
											ArrayList list = (ArrayList)passedDD.get(key);
											list.add(finalDD);															
										}
										else {
											ArrayList list = new ArrayList();
											list.add(finalDD);
											passedDD.put(key, list);
										}			
									}														
									else {
										if (statusLevel.equals("FailedWarning")) {
											if (failedWarningDD.containsKey(key)) {
												ArrayList list = (ArrayList)failedWarningDD.get(key);
												list.add(finalDD);															
											}
											else {
												ArrayList list = new ArrayList();
												list.add(finalDD);
												failedWarningDD.put(key, list);
											}																		
										}
										else {
											if (failedErrorsDD.containsKey(key)) {
												ArrayList list = (ArrayList)failedErrorsDD.get(key);
												list.add(finalDD);															
											}
											else {
												ArrayList list = new ArrayList();
												list.add(finalDD);
												failedErrorsDD.put(key, list);
											}																		
										}												
									}
								}					
								else if(str.length == 7 && st.startsWith("ExtDD~")){
												
										// Lines reach here only when they have seven fields and
										// start with "ExtDD~"; the key is the second field.
										String key = str[1].trim();										
										String siteName = str[2];
										String url = str[3];
										String role = str[4];
										String userRight = str[5];
										String userGrp = str[6];
										
										/* keep only the part after the guest-account marker */
										if (userGrp.indexOf("#ext#@")>-1) {
											// Keeps the text after "#ext#@", which is 6 characters
											// long, so "u_x#ext#@org" becomes "org".
											userGrp = userGrp.substring(userGrp.indexOf("#ext#@")+6);
										}
										
										String output = "" + fseptr + "" + fseptr + siteName + fseptr +url + fseptr + userRight + fseptr +userGrp + fseptr + role;	
																
										if (extUserDD.containsKey(key)) 
										{
											ArrayList list = (ArrayList)extUserDD.get(key);
											list.add(output);															
										}
										else
										{
											ArrayList list = new ArrayList();
											list.add(output);
											extUserDD.put(key, list);
										}																		
									

								}
								else if(str[0].startsWith("Summary") && str[1].trim().length()>0){
									// Summary lines are only printed to standard error and add no
									// measure or row.
									String summary = str[1].trim();
									System.err.println("SPOSiteHealthCheckTest-->INFO: " +summary );
								}
																					
						}
					}
					
				}
			
			}
			
		}
				
		catch(Exception ex) {
			// Measures and rows added before the exception stay in place for this run.
			ex.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in SPOSiteHealthCheckTest -- "+ ex);	
		}	
	}	
		
	/**
	 * Replaces the passed, warning and error maps with empty ones.
	 */
	@Override
	public void freeTest() {
		passedDD =  new HashMap();
		failedWarningDD =  new HashMap();
		failedErrorsDD = new HashMap();
	}
	
	/**
	 * Splits on delim, which String.split treats as a regex, trims each token and turns blank
	 * tokens into "-". "a~~b" gives a, -, b, while trailing empties are dropped, so "a~b~" gives
	 * only two tokens. It returns null for null or empty input.
	 */
	String[] myTokens(String strval, String delim)
	{	
		
		String tStrs[] = null;	
		if(strval!= null && strval.length()>0 && delim != null && delim.length() > 0 )
		{		
			tStrs = strval.split(delim);			
			int len = tStrs.length;		
			for(int i=0; i<len;i++) 	
			{					
				tStrs[i] = tStrs[i].trim();		
				if(tStrs[i].equals("") || tStrs[i]==null || tStrs[i].trim().length()==0) 
				{				
					tStrs[i] = "-"; 
				}			
			}				
		}
		return tStrs;	
	}
	
	/**
	 * Replaces each literal occurrence in turn, working through the rest of the string; for
	 * example, ("a,b,c", ",", "^!") gives "a^!b^!c".
	 */
	String replace(String sourceString,String subString, String replaceWith){
		StringBuffer retBuffer = new StringBuffer();
		int subStrIndex = -1;
		while(sourceString.indexOf(subString)> -1){
			subStrIndex = sourceString.indexOf(subString);
			retBuffer.append(sourceString.substring(0,subStrIndex) + replaceWith);
			sourceString = sourceString.substring(subStrIndex+subString.length(),sourceString.length());
		 }
		 if(sourceString.length()>0) retBuffer.append(sourceString); 
		 return retBuffer.toString();
	}


}
