/*
 * Collects per-site metrics by running a PowerShell site-collection script and turning each of its
 * tilde-separated output lines into one measure row plus detail text. The constructor reads the
 * credential, tenant, domain and proxy parameters once and builds the runAs prefix. On each run,
 * computeMeasures may first apply proxy settings, guarded by the shared O365Util.isFrstRunIE flag.
 * It resolves the initial domain once and caches it in spoDomainName, fetches app details only
 * when a tenant is set, then runs the script directly or through eGRunAS.exe. statusDD and
 * lockedDD are rebuilt on each run and replaced again by freeTest.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class SPOSiteTest extends GenericTest {
	/**
	 * Detail text keyed by site ID: statusDD gets one entry per parsed site, and lockedDD gets one
	 * only when the site's lock-holder field is not "-".
	 */
	HashMap statusDD = new HashMap();
	HashMap lockedDD = new HashMap();
	HashMap extUserDD=new HashMap();

	/**
	 * Starts empty so that the constructor replaces it with the agent's DD separator.
	 */
	private String fldsep = new String("");
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util o365util=O365Util.getInstance();
	StringTokenizer st;
	String spoDomainUser = "";
	String spoDomainPasswrd = "";
	String spoDomainName = "";
	/**
	 * "none" is the single sentinel for no tenant; while it holds, the script's last argument
	 * stays "none".
	 */
	String tenantName = "none";
	String domainUsr="";
	String domainPass="";
	String domainNam="";
	String prxyHost="";
	String prxyPort="";
	String prxyUsr="";
	String prxyPass="";
	String runAs="";
	public SPOSiteTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		if(fldsep.length()==0){
			fldsep = new EgTesterInfo("agent").getDDSeparator1();
		}
		spoDomainName = "";
		// The O365_* parameters take precedence, and the SPO_* ones are read only when the newer
		// name returns null.
		String str = getValueForParam("O365_User_Name");
		if (str != null) {
			spoDomainUser = str;
		} else {
			spoDomainUser = getValueForParam("SPO_domain_user");
		}
		String str1 = getValueForParam("O365_Password");
		if (str1 != null) {
			spoDomainPasswrd = str1;
		} else {
			spoDomainPasswrd = getValueForParam("SPO_domain_password");
		}
		
		tenantName = getValueForParam("Tenant_Name");
		// Null, blank and any casing of "none" all become "none", so later code compares against
		// one value only.
		if (tenantName == null || tenantName.trim().length() <= 0 || tenantName.trim().equalsIgnoreCase("none")) {
			tenantName = "none";
		} else {
			tenantName = tenantName.trim();
		}
		
		domainUsr=getValueForParam("Domain_User_Name");
		domainPass=getValueForParam("Domain_Password");
		domainNam=getValueForParam("Domain_Name");
		
		prxyHost=getValueForParam("Proxy_Host");
		prxyPort=getValueForParam("Proxy_Port");
		prxyUsr=getValueForParam("Proxy_User_Name");
		prxyPass=getValueForParam("Proxy_Password");
		// The prefix is eGRunAS.exe with the domain user, the EgCrypt.oldencrypt form of the
		// domain password, the domain name and powershell. It is reused for both the proxy script
		// and the main script.
		runAs=EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUsr+" "+EgCrypt.oldencrypt(domainPass)+" "+domainNam+" powershell";
	}

	public void computeMeasures(Hashtable snapIn) {
		try {
			// Fresh maps on each run mean that sites missing from this run's output leave no stale
			// detail text.
			statusDD = new HashMap();
			lockedDD = new HashMap();
			extUserDD = new HashMap();
			ArrayList result = null;
			// The proxy script runs only when host and port are both set and the shared flag is
			// still true. The flag is cleared after that, so later runs skip this step.
			if(!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none") && O365Util.isFrstRunIE){
				String proxyPS=EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1 "+prxyHost+":"+prxyPort;
				String proxyCommand="powershell.exe \""+proxyPS;
				// If any of the three domain values is "none", the command falls back to plain
				// powershell.exe without runAs.
				if(!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none")&& !domainNam.equalsIgnoreCase("none")){
					proxyCommand=runAs+" \"-file "+proxyPS+"\"";
				}
				egUtil.getExecOutputLinesFromeGRunas(proxyCommand);
				O365Util.isFrstRunIE=false;
			}
			// spoDomainName is blank after construction, so the first run resolves the initial
			// domain and later runs reuse it. An empty answer logs an error and ends the run with
			// no measures.
			if (spoDomainName == null || spoDomainName.equals("")) {
				spoDomainName=o365util.getInitialDomain(spoDomainUser,spoDomainPasswrd,domainUsr,domainPass,domainNam, prxyUsr, prxyPass,prxyHost,prxyPort,tenantName);
				if (spoDomainName.length() == 0) {
					logToErrorFile("ERROR", entity, "SPOSiteTest - Please check the o365 credentials");
					return;
				}
			}
			String argsVal = "none";
			// App details are fetched only for a named tenant, and a null, blank or "none" reply
			// aborts the run.
			if (!tenantName.equalsIgnoreCase("none")) {
				argsVal = o365util.getAppDetails(spoDomainUser, spoDomainPasswrd,domainUsr,domainPass,domainNam, prxyUsr, prxyPass,prxyHost,prxyPort,tenantName);
				if (argsVal == null || argsVal.trim().length() <= 0 || argsVal.trim().equalsIgnoreCase("none")) {
					logToErrorFile("ERROR", entity, "SPOSiteTest - App details not found for " + tenantName);
					return;
				}
			}
			// The arguments are positional and space-separated: domain, user, O365Encrypt
			// password, proxyUser#encrypted proxy password, host:port, reportingName and argsVal.
			// Only the script's folder changes when signed scripts are enabled.
			String psFile=EgInstallInfo.getInstallDir()+"/lib/SPOSiteCollections.ps1 "+ spoDomainName+ " "+ spoDomainUser+ " "+ O365Util.O365Encrypt(spoDomainPasswrd)+ 
					" "+prxyUsr+"#"+O365Util.O365Encrypt(prxyPass) + " "+prxyHost+":"+prxyPort+ " "+ reportingName+" "+argsVal;
			
			if(EgMainAgent.isPSSignedScriptEnabled){
				psFile = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/SPOSiteCollections.ps1 "+ spoDomainName+ " "+ spoDomainUser+ " "+ O365Util.O365Encrypt(spoDomainPasswrd)+ 
						" "+prxyUsr+"#"+O365Util.O365Encrypt(prxyPass) + " "+prxyHost+":"+prxyPort+ " "+ reportingName+" "+argsVal;
			}
			String uniquecommand="powershell.exe "+"\""+psFile;
			if(!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none")&& !domainNam.equalsIgnoreCase("none")){
				uniquecommand=runAs+" "+"\"-file "+psFile+"\"";
			}
			ArrayList newresult = egUtil.getSyncExecOutputLinesForPSCommand(uniquecommand);
			
			// The reply must be a two-element list, with output lines at index 0 and error lines
			// at index 1; any other shape ends the run silently. If there are any error lines,
			// they are logged and the output is ignored, so result stays null and no rows are
			// added.
			if(newresult==null||newresult.size()!=2){
				return;
			}
			ArrayList err= (ArrayList) newresult.get(1);
			if(err!=null&&err.size()>0){
				logToErrorFile("Error:", entity, (err).toString());
			}else{
				result= (ArrayList) newresult.get(0);
			}
			if (result != null && result.size() > 0) {
				for (int i = 0; i < result.size(); i++) {
					String resultLine = result.get(i).toString().trim();
					
					// StringTokenizer produces no token for an empty field between adjacent "~",
					// so such a line yields fewer than 16 parts and is skipped.
					String parts[] = myTokens(resultLine, "~");
					
					if (parts != null && parts.length == 16) {
						if (resultLine.startsWith("SpoSiteME~")) {
							String siteID = parts[1].trim();
							double siteStatus = 0;
							// Only "Active", in any case, gives 1; every other status gives 0.
							if (parts[2].trim().equalsIgnoreCase("Active"))
								siteStatus = 1;
							String ownersDD = parts[3].trim();
							String siteName = parts[4].trim();
							String siteURL = parts[5].trim();
							double externalUsers=0;
							// myTokens already turned blank fields into "-", and parsing a "-"
							// throws, which the outer catch turns into the end of the whole run.
							if(parts[6]!=null&&parts[6].length()>0){
								  externalUsers=Double.parseDouble(parts[6].trim());
							  }
							double storageAlloted = 0;
							if(parts[7]!=null&&parts[7].length()>0){
								storageAlloted=Double.parseDouble(parts[7].trim());
							}
							double storageUsed = 0;
							if(parts[8]!=null&&parts[8].length()>0){
								storageUsed=Double.parseDouble(parts[8].trim());
							}

							double nondelFiles = 0;
							if(parts[9]!=null&&parts[9].length()>0){
								nondelFiles=Double.parseDouble(parts[9].trim());
							}
							double fileByExtAll = 0;
							if(parts[10]!=null&&parts[10].length()>0){
								fileByExtAll=Double.parseDouble(parts[10].trim());
							}
							double fileByExtAny=0;
							if(parts[11]!=null&&parts[11].length()>0){
								fileByExtAny=Double.parseDouble(parts[11].trim());
							}
							double fileByExtNone=0;
							if(parts[12]!=null&&parts[12].length()>0){
								fileByExtNone=Double.parseDouble(parts[12].trim());
							}
							double siteLock = 0;
							// Only "UnLock", in any case, gives 1; any other text, including "-",
							// gives 0.
							if (parts[13].trim().equalsIgnoreCase("UnLock"))
								siteLock = 1;
							String lockedBy = parts[14].trim();
							String creattime = parts[15].trim();
							// Whole days since the last field's timestamp; a value that cannot be
							// parsed yields 0.
							double sitelastAcDate = getDiffDate(creattime);
							 
							
							// Owners, name and URL fill the first three columns and the rest are
							// empty; in lockedDD, lockedBy sits in the fourth column.
							statusDD.put(siteID, ownersDD + fldsep + siteName + fldsep + siteURL + fldsep + fldsep + fldsep + fldsep + fldsep + fldsep);
							if(!lockedBy.equals("-")){
							lockedDD.put(siteID, fldsep + fldsep + fldsep + lockedBy + fldsep + fldsep + fldsep + fldsep + fldsep);
							}
							//cal conversion
							storageAlloted=roundTo(storageAlloted/1024,2);
							// Both storage values are divided by 1024 and rounded to two places.
							// For example, 1024 used of 2560 allotted gives 1.0 and 2.5, so
							// storePct is 40.0. storePct stays -5 when the allotment rounds to 0.
							storageUsed=roundTo(storageUsed/1024,2);
							double storePct=-5;
							if(storageAlloted!=0)
							 storePct = roundTo((storageUsed / storageAlloted)*100,2);
							// The order fixes the measure positions: 12 values per site, ending
							// with a constant -5.
							ArrayList resultVec = new ArrayList();
							resultVec.add(new Double(siteStatus));
							resultVec.add(new Double(externalUsers));
							resultVec.add(new Double(storageAlloted));
							resultVec.add(new Double(storageUsed));
							resultVec.add(new Double(storePct));
							resultVec.add(new Double(nondelFiles));
							resultVec.add(new Double(fileByExtAll));
							resultVec.add(new Double(fileByExtAny));
							resultVec.add(new Double(fileByExtNone));
							resultVec.add(new Double(siteLock));
							resultVec.add(new Double(sitelastAcDate));
							resultVec.add(new Double(-5));
							addNewMeasure(siteID, resultVec); 
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception, a bad number included, ends the run after logging.
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in SPOSiteTest -- " + e);
			return;
		}
	}

	/**
	 * Discards all three maps so that no detail text survives into the next run.
	 */
	public void freeTest() {
		statusDD = new HashMap();
		lockedDD = new HashMap();
		extUserDD = new HashMap();
	}

	// Whole days elapsed between the given date and now, compared in UTC
	public double getDiffDate(String tDate1) {
		// sdf is the day-first output format in UTC. sdo is the month-first input format, and its
		// separator is chosen from the input: "-", "." or "/" by default.
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
		java.text.SimpleDateFormat sdo = new java.text.SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
		try {

			double days = 0;
			if (tDate1.contains("-")) {
				sdo = new java.text.SimpleDateFormat("MM-dd-yyyy hh:mm:ss aa");
			} else if (tDate1.contains(".")) {
				sdo = new java.text.SimpleDateFormat("MM.dd.yyyy hh:mm:ss aa");
			}
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

			// The input is parsed in the default zone and reformatted in UTC. Both dates then go
			// back through the same UTC formatter, which also drops the current time's
			// milliseconds.
			tDate1 = sdf.format(sdo.parse(tDate1));
			String tDate2 = sdf.format(new java.util.Date());
			java.util.Date tDate = sdf.parse(tDate1);
			java.util.Date cDate = sdf.parse(tDate2);
			java.util.Date dt1 = tDate;
			java.util.Date dt2 = cDate;
			long diff = dt2.getTime() - dt1.getTime();
			// Integer division truncates, so 36 hours (129,600,000 ms) gives 1 day and a future
			// timestamp gives a negative or zero count.
			days = (int) (diff / (1000 * 60 * 60 * 24));
			return days;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in SPOSiteTest -- " + e);
		}
		// After logging, a parse failure returns 0, the same value as a timestamp from today.
		return 0;
	}

	/**
	 * Splits on any character of seps, trims each token and replaces a blank one with "-". It
	 * returns null for null or empty input or separators, and it reuses the shared st field.
	 */
	String[] myTokens(String str, String seps) {
		String resultsVal[] = null;
		if (str != null && str.length() > 0 && seps != null && seps.length() > 0) {
			st = new StringTokenizer(str, seps);
			resultsVal = new String[st.countTokens()];
			for (int i = 0; i < resultsVal.length; i++) {
				resultsVal[i] = st.nextToken().trim();
				if (resultsVal[i].equals("") || resultsVal[i] == null || resultsVal[i].trim().length() == 0) {
					resultsVal[i] = "-";
				}
			}
		}
		return resultsVal;
	}

	/**
	 * Replaces each non-overlapping match from left to right; for example, replace("a~b~c", "~",
	 * "|") gives "a|b|c".
	 */
	String replace(String str, String oldPattern, String newPattern) {
		StringBuffer f = new StringBuffer();
		while (str.indexOf(oldPattern) > -1) {
			f.append(str.substring(0, str.indexOf(oldPattern)) + newPattern);
			str = str.substring(str.indexOf(oldPattern) + oldPattern.length(), str.length());
		}
		if (str.length() > 0) f.append(str);
		return f.toString();
	}
	/**
	 * Scales by 10 to the power of decimalPlaces, rounds half up with Math.round, then scales
	 * back, so roundTo(1.23456, 2) goes 123.456 to 123 to 1.23. Negative places throw.
	 */
	public double roundTo(double inputNumber, int decimalPlaces) {
		if (decimalPlaces < 0) {
			throw new IllegalArgumentException();
		}
		long factor = (long) Math.pow(10, decimalPlaces);
		return (double) Math.round(inputNumber * factor) / factor;
	}

				
}
