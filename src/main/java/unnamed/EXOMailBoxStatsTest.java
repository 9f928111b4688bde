/*
 * Collects mailbox statistics for an Exchange Online tenant by running a PowerShell script and
 * turning its tagged output into up to thirteen measure values and six detail lists.
 * computeMeasures resolves and caches the initial domain, fetches app details when a tenant is
 * named, reads a mailbox exclusion list from eg_tests.ini, then runs the script synchronously and
 * scans every output line for known prefixes. The detail lists end up in ddmap, which
 * EXOMailBoxStatsTest_DD reads from this instance after the run. previoussize carries the last
 * positive total size across runs so that growth can be computed.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

public class EXOMailBoxStatsTest extends EXOBaseTest{
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util =O365Util.getInstance();
	String O365_domain = "";
	String tenantName = "none";
	String toreadDate="";
	ArrayList ddList =  new ArrayList();
	/**
	 * Last positive total mailbox size; kept across runs as the baseline for sizegrowth and not
	 * reset by freeTest.
	 */
	double previoussize = 0;
	/**
	 * Maps a detail name to its list of lines; the _DD handlers read it, so computeMeasures must
	 * fill it before they run.
	 */
	HashMap ddmap = new HashMap();
	IniFile inifile;
	String rptTopNDD = "";
	String recrvQuotaLimit = "";
	
	public EXOMailBoxStatsTest(String args[])
	{
		super(args);		
		setMeasureCount(measureCount);
		needAgentlessDD = true;		
		
		O365_domain = "";
		
		rptTopNDD = getValueForParam("Report_Top_N_DD");
		// Missing or blank parameters fall back to 10 top entries and an 80 recoverable-quota
		// limit, both passed to the script as text.
		if((rptTopNDD == null) || (rptTopNDD.trim().isEmpty())){
			rptTopNDD = "10";
		}
		recrvQuotaLimit = getValueForParam("Recoverable_quota_Limit");
		if((recrvQuotaLimit == null) || (recrvQuotaLimit.trim().isEmpty())){
			recrvQuotaLimit = "80";
		}
		
		tenantName = getValueForParam("Tenant_Name");
		if((tenantName != null)  && (tenantName.trim().length() > 0) && (!tenantName.trim().equalsIgnoreCase("none"))){
			tenantName = tenantName.trim();
		}
		else{
			tenantName = "none";
		}		
	}
	
	@Override
	public void computeMeasures(Hashtable ht) {		
			
		try{
			if(O365_domain == null || O365_domain.equals("")){
				O365_domain = util.getInitialDomain(xchngUserName, xchngPwd,domainUser,domainPwd,domainName,proxyUsr, proxyPass, proxyHst,proxyPrt,tenantName);
				if (O365_domain.length() == 0){
	        		logToErrorFile("ERROR",entity,"EXOMailBoxStatsTest - Please check the o365 credentials");
	        		return;
	        	}
			}	
			String appDetails = "none";
			// App details are fetched only for a named tenant; a null, blank or "none" answer
			// stops the run without measures.
			if(!tenantName.equalsIgnoreCase("none")){
				appDetails = o365util.getAppDetails(xchngUserName, xchngPwd,domainUser,domainPwd,domainName,proxyUsr, proxyPass, proxyHst,proxyPrt,tenantName);
				if((appDetails == null) || (appDetails.trim().length() <= 0) || (appDetails.trim().equalsIgnoreCase("none"))){
					logToErrorFile("ERROR",entity,"EXOMailBoxStatsTest - App details not found for "+tenantName);
					return;
				}
			}
			inifile = new IniFile(egInstallPath+"/agent/config/eg_tests.ini");			
			String tbeExcludeList = " ";
			String tbeExcludeList1 = inifile.getValue("MSExchangeOnline_params" ,"ToBeExcluded_mailboxes");
			// Commas in the configured exclusion list become pipes; with no setting a single space
			// is passed instead.
			if((tbeExcludeList1 != null) && (tbeExcludeList1.length() > 0)){
				tbeExcludeList1 = tbeExcludeList1.replace(",", "|");
				tbeExcludeList = tbeExcludeList1;
			}
			
			DecimalFormat fn = new DecimalFormat();
			ArrayList Arrdata = new ArrayList();
			ArrayList ddData1 = new ArrayList();
			ArrayList ddData2 = new ArrayList();
			ArrayList ddData3 = new ArrayList();
			ArrayList ddData4 = new ArrayList();
			ArrayList ddData5 = new ArrayList();
			ArrayList ddData6 = new ArrayList();
			
			// Every measure starts at -5 and keeps that value when the script prints no line for
			// it.
			double TotMailbxSize = -5;
			double sizegrowth = -5;
			double mailboxOverSizeLimit = -5;
			double inactiveMailboxcnt = -5;
			double inactiveMailboxsize = -5;
			double Arrivecnt = -5;
			double ArriveSize = -5;
			double clutterEnabledCnt = -5;
			double clutterDisabledCnt = -5;
			double dbsendquocnt = -5;
			double dbRecoverquocnt = -5;
			
			double ArrvchkwarnQuta = -5;
			double nearRecoverQuota = -5;
			
			getMailBoxBasedCSV();		
			// Arguments follow the quoted script path in a fixed order; the proxy host, port and
			// quota limit form one argument joined by ':' and '#', and both passwords go through
			// O365Encrypt first.
			String psPath	= EgInstallInfo.getInstallDir()+"\\lib\\EXOMbStats.ps1\" "+reportingName+" "+rptTopNDD+" "+xchngUserName+" "+O365Util.O365Encrypt(xchngPwd)+" "+proxyUsr+" "+ O365Util.O365Encrypt(proxyPass)+" "+proxyHst+":"+proxyPrt
					+"#"+recrvQuotaLimit+" "+appDetails+" "+tbeExcludeList; 
			if(EgMainAgent.isPSSignedScriptEnabled){
				psPath	= EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/EXOMbStats.ps1\" "+reportingName+" "+rptTopNDD+" "+xchngUserName+" "+O365Util.O365Encrypt(xchngPwd)+" "+proxyUsr+" "+ O365Util.O365Encrypt(proxyPass)+" "+proxyHst+":"+proxyPrt
						+"#"+recrvQuotaLimit+" "+appDetails+" "+tbeExcludeList;  
			}
			
			String cmdLine	= "powershell.exe \""+psPath;
			
			// Element 0 holds standard output and element 1 error output; errors are only printed,
			// and parsing goes on with whatever output exists.
			ArrayList outputData = egUtil.getSyncExecOutputLinesForPSCommand(cmdLine);
			ArrayList errorMsg = (ArrayList) outputData.get(1);		
			if (errorMsg != null && errorMsg.size() > 0) 
				System.err.println("[EXOMailBoxStatsTest] Error occured in powershell script" + errorMsg);
			
			ArrayList result = (ArrayList) outputData.get(0);
			
			if(result == null || result.size() ==0 ){
				logToErrorFile("ERROR",entity," No MailBox information found");
				return;
			}	

			String key = "";	
		
			Iterator it = result.iterator(); 
			while(it.hasNext()){
			String st = (String)(it.next());
				if(st.startsWith("ReadFile:")){
					st = st.substring("ReadFile:".length());
					ArrayList Filenames = util.mytokens(st, ",");
					int datatime = 0;
					if((Filenames != null) && (Filenames.size() > 0)){
						for(int k = 0; k < Filenames.size(); k++){
							datatime = util.HowOldIsLatestFile(Filenames.get(k).toString(), (int)measurePeriod/1000);
							if(datatime > 0){
								logToErrorFile("INFO",entity,"["+reportingName+"]Reading data from "+st+" and the data is " + datatime +" measurement old");
							}
						}
					}
				}
				if(st.startsWith("#TotMailbxSize")){
					// The substring skips the tag plus one separator character before
					// getDoubleValue reads the number.
					TotMailbxSize = getDoubleValue(st.substring("#TotMailbxSize".length()+1));
					// Growth needs a positive earlier size and no shrink: previous 200 and current
					// 250 give (50/250)*100 = 20; a smaller current size leaves -5.
					if((TotMailbxSize > 0) && (TotMailbxSize >= previoussize) && (previoussize > 0)){						
						sizegrowth = getDoubleValue(fn.format(((double)(TotMailbxSize - previoussize)/TotMailbxSize)*100));
					}
					// Only positive sizes replace the baseline, so a zero or missing reading keeps
					// the earlier one.
					if(TotMailbxSize > 0)
						previoussize = TotMailbxSize;
				}
				if(st.startsWith("#MailbxOverQte")){
					mailboxOverSizeLimit = getDoubleValue(st.substring("#MailbxOverQte".length()+1));
				}
				
				if(st.startsWith("#inactivecnt")){
					inactiveMailboxcnt = getDoubleValue(st.substring("#inactivecnt".length()+1));
				}
				if(st.startsWith("#inactiveMailbxSize")){
					inactiveMailboxsize = getDoubleValue(st.substring("#inactiveMailbxSize".length()+1));
				}
				if(st.startsWith("#Arrcnt")){
					Arrivecnt = getDoubleValue(st.substring("#Arrcnt".length()+1));
				}
				if(st.startsWith("#Arrmailbxsize")){
					ArriveSize = getDoubleValue(st.substring("#Arrmailbxsize".length()+1));
				}
				if(st.startsWith("#ClutterEnabledcnt")){
					clutterEnabledCnt = getDoubleValue(st.substring("#ClutterEnabledcnt".length()+1));
				}
				if(st.startsWith("#ClutterDisabledcnt")){
					clutterDisabledCnt = getDoubleValue(st.substring("#ClutterDisabledcnt".length()+1));
				}
				if(st.startsWith("#DbSndQte")){
					dbsendquocnt = getDoubleValue(st.substring("#DbSndQte".length()+1));
				}
				if(st.startsWith("#DbSndRecQte")){
					dbRecoverquocnt = getDoubleValue(st.substring("#DbSndRecQte".length()+1));
				}
				
				if(st.startsWith("#ArchiveWarnMailscnt")){
					ArrvchkwarnQuta = getDoubleValue(st.substring("#ArchiveWarnMailscnt".length()+1));
				}
				
				if(st.startsWith("#nearRecoverQuota")){
					nearRecoverQuota = getDoubleValue(st.substring("#nearRecoverQuota".length()+1));
				}
				key = "";
				// Cuts a fixed 12 characters, the length of this tag, so the tag is expected at
				// the start of the line.
				if(st.contains("#ddTop10Size")){
					ddData1.add(st.substring(12).trim());					
				}
				if(st.contains("#ddOverWarning")){
					ddData2.add(st.substring(14).trim());					
				}
				// Drops the first 12 characters, which is the 11-character tag and the one
				// character after it.
				if(st.contains("#ddinactive")){
					ddData3.add(st.substring(12).trim());					
				}				
				// Archive and Archive Warning mails
				
				if(st.startsWith("#ddArchivemails")){
					ddData4.add(st.substring("#ddArchivemails".length()).trim());
				}
				if(st.startsWith("#ddArchiveWarnMails")){
					ddData5.add(st.substring("#ddArchiveWarnMails".length()).trim());
				}
				
				// Mailbox nearing Recoverable Quota
				if(st.startsWith("#ddnearRecoverQuota")){
					ddData6.add(st.substring("#ddnearRecoverQuota".length()).trim());
				}
			}

			ddmap.put("totalmailboxdd", ddData1);
			ddmap.put("mailboxoverquota", ddData2);
			ddmap.put("inactiveMailbox", ddData3);
			ddmap.put("archiveMailbox", ddData4);
			ddmap.put("archiveWarnMails", ddData5);
			ddmap.put("nearRecoverQuota", ddData6);
			
			Arrdata.add(new Double(TotMailbxSize));
			// A growth of exactly zero is reported as -5, the same as no value.
			Arrdata.add(new Double((sizegrowth == 0) ? -5 : sizegrowth));
			Arrdata.add(new Double(mailboxOverSizeLimit));
			Arrdata.add(new Double(inactiveMailboxcnt));
			Arrdata.add(new Double(inactiveMailboxsize));
			Arrdata.add(new Double(Arrivecnt));			
			Arrdata.add(new Double(ArriveSize));
			Arrdata.add(new Double(clutterEnabledCnt));
			Arrdata.add(new Double(clutterDisabledCnt));
			Arrdata.add(new Double(dbsendquocnt));
			Arrdata.add(new Double(dbRecoverquocnt));
			
			// The archive-warning and near-quota values are appended only when more than eleven
			// measures are configured, giving thirteen in all.
			if(measureCount > 11){
				Arrdata.add(new Double(ArrvchkwarnQuta));
				Arrdata.add(new Double(nearRecoverQuota));
			}
			
			addNewMeasure(Arrdata);
		}catch (Exception e) {			
				e.printStackTrace();
				logToErrorFile("ERROR",entity,"Error Occured in EXOMailBoxStatsTest "+e);
		}
		
	}
	@Override
	public void freeTest(){
		ddList =  new ArrayList();	
		ddmap = new HashMap();
	}
	/**
	 * Parses with the default-locale NumberFormat, so grouping separators are accepted and
	 * trailing text after the number is ignored; null, empty or unparseable input gives 0.
	 */
	public double getDoubleValue(String st){
		if((st == null) || (st.equals("")))
			return 0;
		NumberFormat nf = NumberFormat.getNumberInstance();
		Number n = null;
		try {
			n = nf.parse(st.trim());
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		return  n.doubleValue();
	}
	
}
