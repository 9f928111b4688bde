/*
 * Runs a PowerShell report script that gathers Office 365 group activity figures, then turns its
 * output into one row of nine measures plus per-category top-N lists. The constructor reads
 * credentials and options once and builds the run-as command. Each computeMeasures call then does
 * these steps in order: update the IE proxy once per process, resolve and cache the tenant's
 * initial domain, fetch Graph details, run the script with the last stored report date, parse its
 * tagged lines and report the row. The report date the script echoes back is written to an ini
 * file, so the next run starts from it.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class O365GrpsActsTest extends GenericTest {
	
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	/**
	 * Cached initial domain. It stays empty until a lookup succeeds, so a failed lookup is simply
	 * retried on the next computeMeasures call.
	 */
	String O365_domain = "";
	String tenantName = "none";
	/**
	 * Field initializers run after the superclass constructor returns, so this path already uses
	 * the reportingName that constructor set.
	 */
	String readDataFile = EgInstallInfo.getInstallDir()+"/agent/O365/"+reportingName+"/O365DataFile.ini";
	/**
	 * Rebuilt on every successful parse. Keys are the script's line prefixes, including the
	 * trailing '#'; values are the lists of text that followed each prefix.
	 */
	HashMap hshmap;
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
	 * Passed to the script unchanged as the top-N argument, with no numeric check here.
	 */
	String topN_dd = "";
	/**
	 * Built once in the constructor. The encrypted domain password is embedded, so changing the
	 * domain parameters needs a new instance.
	 */
	String runAs;
	
	public O365GrpsActsTest(String[] params) {
		super(params);
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		O365_domain = "";
		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");
		
		String Proxy_Usr = getValueForParam("Proxy_User_Name");
		// Each optional parameter is copied only when it is non-blank; otherwise the field keeps
		// its empty-string default.
		if(Proxy_Usr != null && Proxy_Usr.trim().length()>0){
			proxyUsr = Proxy_Usr;	
		}
		String Proxy_Pass = getValueForParam("Proxy_Password");
		if(Proxy_Pass != null && Proxy_Pass.trim().length()>0){
			proxyPass = Proxy_Pass;		
		}
		String Domain_Usr = getValueForParam("Domain_User_Name");
		if(Domain_Usr != null && Domain_Usr.trim().length()>0){
			domainUser = Domain_Usr;	
		}
		String Domain_Pass = getValueForParam("Domain_Password");
		if(Domain_Pass != null && Domain_Pass.trim().length()>0){
			domainPwd = Domain_Pass;	
		}
		String Domain_Name = getValueForParam("Domain_Name");
		if(Domain_Name != null && Domain_Name.trim().length()>0){
			domainName = Domain_Name;	
		}
		String Proxy_Host = getValueForParam("Proxy_Host");
		if(Proxy_Host != null && Proxy_Host.trim().length()>0){
			proxyHst = Proxy_Host;		
		}
		String Proxy_Port = getValueForParam("Proxy_Port");
		if(Proxy_Port != null && Proxy_Port.trim().length()>0){
			proxyPrt = Proxy_Port;		
		}		
		String Top_N = getValueForParam("Show_Top_N_DD");
		if(Top_N != null && Top_N.trim().length()>0){
			topN_dd = Top_N;		
		}else{
			// A blank Show_Top_N_DD falls back to the top 10 groups.
			topN_dd = "10";
		}
		
		tenantName = getValueForParam("Tenant_Name");
		// Blank, null or any-case "none" all normalise to the literal "none", which
		// getInitialDomain receives as the tenant.
		if(tenantName != null && tenantName.trim().length()>0 && !(tenantName.trim().equalsIgnoreCase("none"))){
			tenantName = tenantName.trim();
		}else{
			tenantName = "none";
		}
			
	// Wraps powershell in eGRunAS.exe so scripts run under the configured domain account. Callers
	// append a quoted "-file <script>" argument to it.
	runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUser+" "+EgCrypt.oldencrypt(domainPwd)+" "+domainName+" powershell";
	}

	@Override
	public void computeMeasures(Hashtable hashtable) {
		try
		{
			// O365Util.isFrstRunIE is static, so the IE proxy script runs at most once per process
			// across all tests that share the flag. Only the literal value none, in any case, in
			// host or port skips it.
			if(!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none") && O365Util.isFrstRunIE){
				String alterscript = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1" + " " + proxyHst + ":" + proxyPrt;
				String scriptPath = "powershell.exe \"" + alterscript;
				// The run-as form is chosen only when none of the three domain values is the
				// literal none; otherwise powershell.exe runs directly as the agent's own account.
				if( !domainUser.equalsIgnoreCase("none") &&  !domainPwd.equalsIgnoreCase("none") &&  !domainName.equalsIgnoreCase("none")){
					scriptPath = runAs  + " \"-file "+alterscript+"\"";
				}				
				egUtil.getSyncExecOutputLinesForPSCommand(scriptPath);
				O365Util.isFrstRunIE = false;
			}
			if(O365_domain == null || O365_domain.equals(""))
			{
				// An empty result aborts this run before any script runs, and O365_domain stays
				// empty so the lookup repeats next time.
				O365_domain = util.getInitialDomain(O365_user,password,domainUser,domainPwd,domainName,proxyUsr,proxyPass,proxyHst,proxyPrt,tenantName);				
				if(O365_domain.length() == 0){
					logToErrorFile("ERROR",entity,"O365GrpsActsTest - Please check the o365 credentials");
					return;
				}
			}			
			
			String str = util.getGraphDetails(O365_user,password,domainUser,domainPwd,domainName,proxyUsr,proxyPass,proxyHst,proxyPrt,O365_domain);
			// Null, blank or "none" Graph details end the run with only an error logged, and no
			// measures are reported.
			if(str == null || str.trim().length() <= 0 || str.trim().equalsIgnoreCase("none")) {
				logToErrorFile("ERROR",entity,"O365GrpsActsTest - MsGraph details not found for "+O365_domain);
				return;
			}			
			// The date stored by the previous run's "ReadedDate for the Date#" line, read from the
			// O365APIReport entry for this entity.
			String readDate = util.readDatefromDataIniFile(readDataFile,entity,"O365APIReport");
			// Arguments in order: user, encrypted password, proxy user, encrypted proxy password,
			// one '#'-joined token, top N, Graph details. For read date D, host h, port 8080 and
			// reporting name r, the joined token is "D#h:8080#r".
			String scriptPath1 = EgInstallInfo.getInstallDir() + "\\lib\\O365GrpsActs.ps1 " + O365_user + " " + O365Util.O365Encrypt(password) + " " + proxyUsr + " " +"" + O365Util.O365Encrypt(proxyPass) + " " + readDate+"#"+proxyHst+":"+proxyPrt+"#"+reportingName + " " + topN_dd + " " + str ;
			// With signed-script mode on, the same arguments go to the copy under
			// bin/PSSignedScripts instead.
			if( EgMainAgent.isPSSignedScriptEnabled){
				scriptPath1 = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/O365GrpsActs.ps1 " + O365_user + " " + O365Util.O365Encrypt(password) + " " + proxyUsr + " " +"" + O365Util.O365Encrypt(proxyPass) + " " + readDate+"#"+proxyHst+":"+proxyPrt+"#"+reportingName + " " + topN_dd + " " + str ;
			}
			String scriptPath = "powershell.exe \"" + scriptPath1;
			if( !domainUser.equalsIgnoreCase("none") &&  !domainPwd.equalsIgnoreCase("none") &&  !domainName.equalsIgnoreCase("none")){
				scriptPath = runAs + " \"-file "+scriptPath1+"\"";
			}
			// The code treats element 0 as the script's output lines and element 1 as its error
			// lines.
			ArrayList alOutputLines = egUtil.getSyncExecOutputLinesForPSCommand(scriptPath);
			
			// -5 marks a measure as unavailable. All nine keep this value unless a well-formed
			// measures# line arrives.
			double grps_active_count = -5.0d;
			double exchng_groups_count = -5.0d;
			double splnt_groups_count = -5.0d;
			double spntGrpsActivCount = -5.0d;
			double yammr_postd_count = -5.0d;
			double yamrGrpsActivCount = -5.0d;
			double m365_grps_count = -5.0d;
			double shre_splnt_grpCount = -5.0d;
			double shre_exchng_grpCount = -5.0d;			
			hshmap = new HashMap();
			ArrayList prdctData = new ArrayList();
			ArrayList exchangeMailboxStorageUsage = new ArrayList();
			ArrayList exchnItemCountUsage = new ArrayList();
			ArrayList sharepointTotalFileCount = new ArrayList();
			ArrayList sharePointSiteStorageUsage = new ArrayList();
			ArrayList sharePointTotalActiveFileCount = new ArrayList();
			ArrayList exchangeTotalReceivedEmailCount = new ArrayList();
			ArrayList yammerPostedMessageCount = new ArrayList();
			ArrayList yammerReadMessageCount = new ArrayList();
			ArrayList yammerLikedMessageCount = new ArrayList();
			

			if(alOutputLines != null)
			{
				// Any result that is not exactly the two-element output/error pair is ignored, so
				// no row is reported for this run.
				if(alOutputLines.size() == 2)
				{
					ArrayList alOutput = (ArrayList)alOutputLines.get(1);
					if(alOutput != null && alOutput.size() > 0)
					{
						// Script error lines are only logged at INFO level. Processing continues
						// with the normal output.
						logToErrorFile("INFO", entity, "[O365GrpsActsTest]: Error occured in powershell script"+alOutput); 
					}
					alOutput = (ArrayList)alOutputLines.get(0);
					if(alOutput == null || alOutput.size() == 0)
					{
						logToErrorFile("INFO", entity, "[O365GrpsActsTest]: No Groups Activities details found");
					}
					for(int i=0; i<alOutput.size(); i++)
					{
						String log = (String)alOutput.get(i);
						// Each output line is matched by its prefix and the prefix is cut off.
						// Lines that match no prefix are dropped.
						if(log.startsWith("ReadedDate for the Date#"))
						{
							String readedDate = log.substring("ReadedDate for the Date#".length()).trim();
							logToErrorFile("INFO",entity,"Showing Reports On the >>"+readedDate);
							// Saving the echoed date here makes it the readDate passed to the
							// script on the next run.
							util.writeToFile(readDataFile, "O365APIReport",entity, readedDate);
						}
						else if(log.startsWith("thereIs No Data on#"))
						{
							String readedDate = log.substring("thereIs No Data on#".length()).trim();
							logToErrorFile("INFO",entity," No Reports Found On the >>"+readedDate);
						}else if(log.startsWith("topGrpsWithExchngMailBoxStorageUsage#"))
						{
							// The nine top-N branches each collect the trimmed text after their
							// prefix, in script order, with no parsing.
							exchangeMailboxStorageUsage.add(log.substring("topGrpsWithExchngMailBoxStorageUsage#".length()).trim());
						}else if(log.startsWith("topGrpsExchangeMailboxTotalItemCount#"))
						{
							exchnItemCountUsage.add(log.substring("topGrpsExchangeMailboxTotalItemCount#".length()).trim());
						}else if(log.startsWith("topGrpsSharepointToalFileCount#"))
						{
							sharepointTotalFileCount.add(log.substring("topGrpsSharepointToalFileCount#".length()).trim());
						}else if(log.startsWith("topGrpsSharePointSiteStorageUsed#"))
						{
							sharePointSiteStorageUsage.add(log.substring("topGrpsSharePointSiteStorageUsed#".length()).trim());
						}else if(log.startsWith("topGrpsSharePointActiveFileCount#"))
						{
							sharePointTotalActiveFileCount.add(log.substring("topGrpsSharePointActiveFileCount#".length()).trim());
						}else if(log.startsWith("topGrpsExchangeReceivedEmailCount#"))
						{
							exchangeTotalReceivedEmailCount.add(log.substring("topGrpsExchangeReceivedEmailCount#".length()).trim());
						}else if(log.startsWith("topGrpsYammerPostedMessageCount#"))
						{
							yammerPostedMessageCount.add(log.substring("topGrpsYammerPostedMessageCount#".length()).trim());
						}else if(log.startsWith("topGrpsYammerReadMessageCount#"))
						{
							yammerReadMessageCount.add(log.substring("topGrpsYammerReadMessageCount#".length()).trim());
						}else if(log.startsWith("topGrpsYammerLikedMessageCount#"))
						{
							yammerLikedMessageCount.add(log.substring("topGrpsYammerLikedMessageCount#".length()).trim());
						}
						else if(log.startsWith("measures#"))
						{
							String measures = log.substring("measures#".length()).trim();
							// StringTokenizer skips empty fields, so "4~~6" yields two tokens, not
							// three. Any count other than nine leaves all measures at -5.
							StringTokenizer strMeas = new StringTokenizer(measures,"~");
							if(strMeas.countTokens() == 9)
							{
								// Token order is fixed. "measures#4~1~6~2~3~5~2~7~9" gives
								// exchange 4, shared exchange 1, SharePoint 6, shared SharePoint
								// 2, active SharePoint 3, Yammer posted 5, active Yammer 2, M365
								// 7, active groups 9.
								exchng_groups_count = getDoubleValue(strMeas.nextToken());  
								shre_exchng_grpCount = getDoubleValue(strMeas.nextToken());
								splnt_groups_count = getDoubleValue(strMeas.nextToken());  
								shre_splnt_grpCount = getDoubleValue(strMeas.nextToken());
								spntGrpsActivCount = getDoubleValue(strMeas.nextToken());
								yammr_postd_count = getDoubleValue(strMeas.nextToken());
								yamrGrpsActivCount = getDoubleValue(strMeas.nextToken());
								m365_grps_count = getDoubleValue(strMeas.nextToken());
								grps_active_count = getDoubleValue(strMeas.nextToken());									
							}
						}
					}
					
					// The reported row keeps the same order as the measures# tokens. This order
					// must match the test's measure definitions.
					prdctData.add(new Double(exchng_groups_count));
					prdctData.add(new Double(shre_exchng_grpCount));
					prdctData.add(new Double(splnt_groups_count));
					prdctData.add(new Double(shre_splnt_grpCount));
					prdctData.add(new Double(spntGrpsActivCount));
					prdctData.add(new Double(yammr_postd_count));
					prdctData.add(new Double(yamrGrpsActivCount));
					prdctData.add(new Double(m365_grps_count));
					prdctData.add(new Double(grps_active_count));
					
					// Map keys keep the trailing '#' exactly as the script emits them, so lookups
					// must use the same form.
					hshmap.put("topGrpsWithExchngMailBoxStorageUsage#",exchangeMailboxStorageUsage);
					hshmap.put("topGrpsExchangeMailboxTotalItemCount#",exchnItemCountUsage);
					hshmap.put("topGrpsSharepointToalFileCount#",sharepointTotalFileCount);
					hshmap.put("topGrpsSharePointSiteStorageUsed#",sharePointSiteStorageUsage);
					hshmap.put("topGrpsSharePointActiveFileCount#",sharePointTotalActiveFileCount);
					hshmap.put("topGrpsExchangeReceivedEmailCount#",exchangeTotalReceivedEmailCount);
					hshmap.put("topGrpsYammerPostedMessageCount#",yammerPostedMessageCount);
					hshmap.put("topGrpsYammerReadMessageCount#",yammerReadMessageCount);
					hshmap.put("topGrpsYammerLikedMessageCount#",yammerLikedMessageCount);
					addNewMeasure(prdctData); 
				}
			}
		}
		catch (Exception exception)
		{
			// Any exception ends the run after logging. No row is reported and hshmap may still
			// hold the previous run's lists.
			exception.printStackTrace();
			logToErrorFile("ERROR",entity,"Error Occured O365GrpsActsTest"+exception);
		}
	}
		
	/*Converts the string to double*/
	public double getDoubleValue(String value)
	{
		// Null or empty input yields 0.0, not the -5 unavailable marker.
		double dValue = 0.0;
		if(value != null && !value.equals("")){
			// Uses the default-locale number format, so grouping separators are accepted: "1,234"
			// parses to 1234.0 under a US locale. A trailing non-numeric part such as "12abc" is
			// ignored, giving 12.0.
			NumberFormat format = NumberFormat.getNumberInstance();
			Number number;
			try {
				number = format.parse(value.trim());
				dValue  = number.doubleValue();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return dValue;
	}
}
