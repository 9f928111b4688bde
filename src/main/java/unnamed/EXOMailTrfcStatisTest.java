/*
 * Runs a PowerShell mail traffic script and turns its text output into one row of 29 numeric
 * measures, plus detail lists, for each mail domain it reports. computeMeasures first looks up the
 * initial domain once and caches it. It then builds and runs the script command and walks the
 * output lines in order. A "gettingmeasuresofSpecificDomains#" line opens a domain block and
 * resets all parse state through intializingmeasures. Tagged lines inside the block fill the
 * scalar fields and detail lists. The matching "donewithMeasuresofdomain#" line hands everything
 * to addingmeasurestoaddnewMeasure. Because the fields are shared across domains, the start/end
 * marker order decides which values land in which row.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EXOMailTrfcStatisTest extends EXOBaseTest{
	EgUtilities egUtil =EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	
	/**
	 * Cached initial domain; empty means it still has to be looked up, and once a lookup succeeds
	 * later runs reuse it.
	 */
	String O365_domain = "";
	/**
	 * "none" means no tenant is configured: app details are then skipped and the literal "none" is
	 * passed as the script's last argument.
	 */
	String tenantName="none";
	/**
	 * Detail-list tables: ddlist maps list names to the current domain's lists, and infoddlist
	 * maps each domain to its own ddlist, which intializingmeasures replaces per domain.
	 */
	Hashtable ddlist=new Hashtable();
	Hashtable infoddlist=new Hashtable();
	/**
	 * Whole minutes of the measure period by long division, e.g. 300000 ms gives 5 and 90000 ms
	 * gives 1.
	 */
	long testfrequency=measurePeriod/60000L;
	/**
	 * Concatenated into the script arguments as the text "true" or "false".
	 */
	boolean toHideAdminTraffic = true;
	
	/**
	 * Scalar measures for the domain being parsed; their start values match those restored by
	 * intializingmeasures, and the -5.0 ones survive unchanged when the script sends no matching
	 * line.
	 */
	double Unique_senders=0.0,Unique_receivers=0.0,Unique_sender_IPs=0.0,Inbound_mail_items=-5.0,Inbound_mails_size=-5.0,Outbound_mail_items=-5.0,Outbound_mails_size=-5.0,Total_mail_items=-5.0
	,Total_mails_size=-5.0,Internal_emails_sent=-5.0,Size_Internal_emails_sent=-5.0,Internal_emails_recvd=-5.0,Size_Internal_emails_recvd=-5.0,
	External_emails_sent=-5.0,Size_external_emails_sent=-5.0,External_emails_recvd=-5.0,Size_external_emails_recvd=-5.0,
	none=0.0,delivered=0.0,pending=0.0,failed=0.0,expanded=0.0,resolved=0.0,filtredasspam=0.0,gettingstatus=0.0,quarantined=0.0,unknown=0.0,uniquesendersdomns=0.0,uniquerecpdomns=0.0;
	/**
	 * Detail rows for the current domain, each being the line text after its tag with every comma
	 * replaced by "~!~".
	 */
	ArrayList Inbounditemsdd=new ArrayList();
	ArrayList Inboundsizedd=new ArrayList();
	ArrayList Outbounditemsdd=new ArrayList();
	ArrayList Outboundsizedd=new ArrayList();
	ArrayList Outmail_Outbound_itemsdd=new ArrayList();
	ArrayList Outmail_inbound_itemsdd=new ArrayList();
	ArrayList Inmail_Outbound_itemsdd=new ArrayList();
	ArrayList Inmail_inbound_itemsdd=new ArrayList();
	ArrayList failstatusdd=new ArrayList();
	ArrayList nonestatusdd=new ArrayList();
	ArrayList Pendingstatusdd=new ArrayList();
	ArrayList unknownstatusdd=new ArrayList();
	ArrayList quarantinedstatusdd=new ArrayList();
	ArrayList unq_send_domsdd=new ArrayList();
	ArrayList unq_recp_domsdd=new ArrayList();
	ArrayList spam_lst=new ArrayList();
	/**
	 * Row passed to addNewMeasure; its index order 0 to 28 is set by the add order in
	 * addingmeasurestoaddnewMeasure.
	 */
	ArrayList measures=new ArrayList();
	/**
	 * Passed to the script unchanged as the Top-N argument.
	 */
	String rptTopNDD="";
	
	public EXOMailTrfcStatisTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		needAgentlessDD=true;
		O365_domain = "";
		rptTopNDD = getValueForParam("Report_Top_N_DD");

		// A setting of "yes" or "true" in any letter case clears toHideAdminTraffic; any other
		// value leaves admin traffic hidden.
		String showAdminSetting = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini").getValue("AGENT_SETTINGS", "SPOShowUserFileAct").trim();
		if(showAdminSetting != null && showAdminSetting.trim().length() > 0 && 
				showAdminSetting.equalsIgnoreCase("yes") || 
				showAdminSetting.equalsIgnoreCase("true"))
		{
			toHideAdminTraffic = false;
		}

		// Blank, missing or "none" (any case) all normalise to "none"; any other value is kept
		// trimmed.
		tenantName=getValueForParam("Tenant_Name");
		if(tenantName!=null && tenantName.trim().length()>0 && !tenantName.trim().equalsIgnoreCase("none"))
			tenantName=tenantName.trim();
		else
			tenantName="none";
	}
	
	/**
	 * Returns early without reporting anything if the domain lookup, the app-detail lookup or the
	 * script run yields nothing usable; otherwise domains are reported as their end markers are
	 * reached.
	 */
	@Override
	public void computeMeasures(Hashtable in)
	{	
		try
		{
			// A failed lookup leaves O365_domain empty, so the next call tries again before
			// running the script.
			if(O365_domain== null || O365_domain.equals(""))
			{
				O365_domain = util.getInitialDomain(xchngUserName, xchngPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt,tenantName);
				if(O365_domain.length() == 0)
				{
					logToErrorFile("ERROR", entity, "EXOMailTrfcStatisTest - Please check the o365 credentials");
					return;
				}
			}
			
			IniFile globalinivalues = new IniFile(egInstallPath + "/agent/config/eg_tests.ini");
		    // A missing or empty excluded-mailbox value becomes one space before it is
		    // concatenated into the command.
		    String usrmsgs = globalinivalues.getValue("MSExchangeOnline_params", "Excluded_mailboxes_inmsgs");
		    if(!(usrmsgs != null && usrmsgs.length() > 0))
		    	usrmsgs= " ";
			getMailProtBasedCSV();
			
			String appDetails="none";
			// App details are only needed for a tenant; if they cannot be found, the script is not
			// run at all.
			if(!tenantName.equalsIgnoreCase("none")) {
				appDetails=util.getAppDetails(xchngUserName, xchngPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt,tenantName);
				if(appDetails == null || appDetails.trim().length() <=0 || appDetails.trim().equalsIgnoreCase("none")) {
					logToErrorFile("ERROR", entity, "EXOMailTrfcStatisTest - App details not found for "+tenantName);
					return;
				}
			}

			// Arguments are space separated: script path, user, encrypted password, proxy user,
			// encrypted proxy password, Top-N, then one '#'-joined group (admin flag,
			// reportingName, host:port, excluded mailboxes), then appDetails.
			String PScommand=EgInstallInfo.getInstallDir()+ "\\lib\\EXOMailTrafficStats.ps1 " + xchngUserName +" "+ O365Util.O365Encrypt(xchngPwd) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)+" "+rptTopNDD+" "+toHideAdminTraffic+"#"+reportingName+"#"+proxyHst+":"+proxyPrt+"#"+usrmsgs+" "+appDetails;			
			// The signed-script location replaces the default path; the argument list is
			// identical.
			if(EgMainAgent.isPSSignedScriptEnabled)
			     PScommand=EgInstallInfo.getInstallDir()+ "/bin/PSSignedScripts/lib/EXOMailTrafficStats.ps1 " + xchngUserName +" "+ O365Util.O365Encrypt(xchngPwd) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)+" "+rptTopNDD+" "+toHideAdminTraffic+"#"+reportingName+"#"+proxyHst+":"+proxyPrt+"#"+usrmsgs+" "+appDetails;

			String command="powershell.exe \"" + PScommand;
			// Only when all three domain credentials are set is the script launched through runAs
			// with -file.
			if(!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")){
				command=runAs +" \"-file " + PScommand+"\"";
			}
			// The helper's result is read as two lists, output lines at index 0 and error lines at
			// index 1; any other shape ends the run silently.
			ArrayList errAndOpLst=egUtil.getSyncExecOutputLinesForPSCommand(command);
			String measuredomain="";
			if(errAndOpLst==null || errAndOpLst.size()!=2)
				return;
			// Script errors are only printed to standard error; any output lines are still parsed.
			ArrayList scriptErrorList = (ArrayList) errAndOpLst.get(1);
			if (scriptErrorList != null && scriptErrorList.size() > 0)
			{
				System.err.println("[EXOMailTrfcStatisTest]: [" + reportingName
						+ "] Error occured in powershell script" + scriptErrorList);
			}
			
			ArrayList outputArray = (ArrayList) errAndOpLst.get(0);
			if(outputArray == null || outputArray.size() == 0 ) {
				logToErrorFile("INFO", entity, " No MailTrafficStatistics details found");
		      	return;
		    }

			// Every tag check below runs on every line, with no else, so one line can match
			// several branches. The ReadFile, #statusMeasure and #delstatusdd branches reassign
			// data, so later checks see the shortened text.
			for (int i=0;i<outputArray.size();i++)
			{
				String data=(String)outputArray.get(i);				
				// Example: with measurePeriod 300000 the file age is checked against 300 seconds,
				// and a positive result is logged as how many measurements old the data is.
				if(data.startsWith("ReadFile:")) {
	    			data =  data.substring("ReadFile:".length());
					ArrayList geneFileList = util.mytokens(data, ",");
		    		if (geneFileList != null && geneFileList.size() > 0)
		    		{
		    			for (int j=0; j<geneFileList.size(); j++)
		            	{
		    				String file = geneFileList.get(j).toString();
			    			int minutesEarlier = util.HowOldIsLatestFile(file, (int) measurePeriod / 1000);
			    			if(minutesEarlier > 0) {
			    				logToErrorFile("INFO", entity, "[" + reportingName + "]Reading data from "
			    					+ geneFileList + " and the data is " + minutesEarlier + " measurement old");
							}
			    		}
		    		}
	    		}
				String Measure="";
				// Resetting here discards anything parsed before the marker, so only lines inside
				// a block reach a reported row.
				if(data.startsWith("gettingmeasuresofSpecificDomains#")){
					measuredomain=data.substring("gettingmeasuresofSpecificDomains#".length()).trim();
					intializingmeasures();
				}
				// The end marker is honoured only if it names the open domain (trimmed,
				// case-insensitive). Clearing measuredomain afterwards makes a repeated end marker
				// a no-op.
				if(data.startsWith("donewithMeasuresofdomain#") && data.substring("donewithMeasuresofdomain#".length()).trim().equalsIgnoreCase(measuredomain)&& !measuredomain.equals("")){
					addingmeasurestoaddnewMeasure(measuredomain);
					measuredomain="";
				}
				// The value is the text between the tag and the first "#@!". A line without "#@!"
				// makes substring throw, and the outer catch then ends the loop for all remaining
				// lines.
				if(data.startsWith("SenderAddress")) {
					Measure = data.substring("SenderAddress".length(), data.indexOf("#@!")).trim();
					Unique_senders=util.toDouble(Measure);
				}
				if(data.startsWith("RecipientAddress")) {
					Measure = data.substring("RecipientAddress".length(), data.indexOf("#@!")).trim();
					Unique_receivers= util.toDouble(Measure);
				}
				if(data.startsWith("FromIP")) {
					Measure = data.substring("FromIP".length(), data.indexOf("#@!")).trim();
					Unique_sender_IPs= util.toDouble(Measure);
				}
				// Example: "Totals 10~20~3~4~7~30#@!" gives inbound size 10, outbound size 20,
				// inbound items 3, outbound items 4, total items 7, total size 30. StringTokenizer
				// drops empty tokens, so "10~~20" counts as 2 and the fields stay unchanged.
				if(data.startsWith("Totals")) {
	    			Measure = data.substring("Totals".length(), data.indexOf("#@!")).trim();
					StringTokenizer st = new StringTokenizer(Measure, "~");
					if(st.countTokens()==6) {
						Inbound_mails_size=util.toDouble(st.nextToken());
						Outbound_mails_size=util.toDouble(st.nextToken());
						Inbound_mail_items=util.toDouble(st.nextToken());
						Outbound_mail_items=util.toDouble(st.nextToken());
				 		Total_mail_items= util.toDouble(st.nextToken());
				 		Total_mails_size=util.toDouble(st.nextToken());
					}
				}
				
				// Eight tokens as count/size pairs: internal sent, internal received, external
				// sent, external received; any other count keeps the previous values.
				if(data.startsWith("emailsCountAndSize##")) {
					Measure = data.substring("emailsCountAndSize##".length()).trim();
					StringTokenizer st = new StringTokenizer(Measure, "~");
					if(st.countTokens()==8) {
						Internal_emails_sent=util.toDouble(st.nextToken());
						Size_Internal_emails_sent=util.toDouble(st.nextToken());
						Internal_emails_recvd=util.toDouble(st.nextToken());
						Size_Internal_emails_recvd=util.toDouble(st.nextToken());
						External_emails_sent=util.toDouble(st.nextToken());
						Size_external_emails_sent=util.toDouble(st.nextToken());
						External_emails_recvd=util.toDouble(st.nextToken());
						Size_external_emails_recvd=util.toDouble(st.nextToken());
					}
				}
				// Lines that contain "Recipient" anywhere are not collected by these detail
				// branches.
				if(data.startsWith("InboundSize") && !data.contains("Recipient")) {
					Measure = data.substring("InboundSize".length()).trim().replace(",", "~!~");
					Inboundsizedd.add(Measure);
				}
				if(data.startsWith("OutboundSize") && !data.contains("Recipient")) {
	    			Measure = data.substring("OutboundSize".length()).trim().replace(",", "~!~");
	    			Outboundsizedd.add(Measure);
	    		}	
	    		if(data.startsWith("InboundItems") && !data.contains("Recipient")) {
	    			Measure = data.substring("InboundItems".length()).trim().replace(",", "~!~");
	    			Inbounditemsdd.add(Measure);
	    		}
	    		if(data.startsWith("OutboundItems") && !data.contains("Recipient")) {
	    			Measure = data.substring("OutboundItems".length()).trim().replace(",", "~!~");
	    			Outbounditemsdd.add(Measure);
				}
				if(data.startsWith("Externalemailsent") && !data.contains("Recipient")) {
	    			Measure = data.substring("Externalemailsent".length()).trim().replace(",", "~!~");
	    			Outmail_Outbound_itemsdd.add(Measure);
				}
				if(data.startsWith("Externalemailrecived") && !data.contains("Recipient")) {
	    			Measure = data.substring("Externalemailrecived".length()).trim().replace(",", "~!~");
	    			Outmail_inbound_itemsdd.add(Measure);
				}
				if(data.startsWith("Internalemailsent") && !data.contains("Recipient")) {
	    			Measure = data.substring("Internalemailsent".length()).trim().replace(",", "~!~");
	    			Inmail_Outbound_itemsdd.add(Measure);
				}
				if(data.startsWith("Internalemailreceving") && !data.contains("Recipient")) {
	    			Measure = data.substring("Internalemailreceving".length()).trim().replace(",", "~!~");
	    			Inmail_inbound_itemsdd.add(Measure);
	    		}
				// split keeps empty middle tokens, unlike StringTokenizer, but drops trailing
				// empty ones, so "1~~3" is three tokens. Exactly ten are required: none, failed,
				// pending, delivered, expanded, resolved, spam, getting status, quarantined,
				// unknown.
				if(data.startsWith("#statusMeasure")) {
					data = data.substring("#statusMeasure".length()).trim();
					String[] tokens = data.split("~");
					if(tokens.length==10) {
						none=util.toDouble(tokens[0]);
						failed=util.toDouble(tokens[1]);
						pending=util.toDouble(tokens[2]);
						delivered=util.toDouble(tokens[3]);
						expanded=util.toDouble(tokens[4]);
						resolved=util.toDouble(tokens[5]);
						filtredasspam=util.toDouble(tokens[6]);
						gettingstatus=util.toDouble(tokens[7]);
						quarantined=util.toDouble(tokens[8]);
						unknown=util.toDouble(tokens[9]);
					}
				}
				// After the tag, the leading status word picks the list and the rest of the line
				// is stored untrimmed. Status words other than these six are dropped.
				if(data.startsWith("#delstatusdd")) {
					data = data.substring("#delstatusdd".length()).trim();
					if(data.startsWith("None")) {
						data = data.substring("None".length());
						nonestatusdd.add(data);
					}
					if(data.startsWith("Failed")) {
						data = data.substring("Failed".length());
						failstatusdd.add(data);
					}
					if(data.startsWith("Pending")) {
						data = data.substring("Pending".length());
						Pendingstatusdd.add(data);
					}
					if(data.startsWith("Unknown")) {
						data = data.substring("Unknown".length());
						unknownstatusdd.add(data);
					}
					if(data.startsWith("Quarantined")) {
						data = data.substring("Quarantined".length());
						quarantinedstatusdd.add(data);
					}
					if(data.startsWith("Spam")) {
						data = data.substring("Spam".length());
						spam_lst.add(data);
					}
				}
				// Two tokens: unique sender domains, then unique recipient domains.
				if(data.startsWith("uniquesdominascount")) {
					Measure = data.substring("uniquesdominascount".length()).trim();
					StringTokenizer st = new StringTokenizer(Measure, "~");
					if(st.countTokens()==2) {
						uniquesendersdomns= util.toDouble(st.nextToken());
						uniquerecpdomns=util.toDouble(st.nextToken());
					}
				}
				if(data.startsWith("uniqueSenderDomains") && !data.contains("Recipient")) {
	    			Measure = data.substring("uniqueSenderDomains".length()).trim().replace(",", "~!~");
	    			unq_send_domsdd.add(Measure);
				}
				// The tag spelling "Recipent" does not contain "Recipient", so the filter drops
				// only lines that carry that word elsewhere.
				if(data.startsWith("uniqueRecipentDomains") && !data.contains("Recipient")) {
	    			Measure = data.substring("uniqueRecipentDomains".length()).trim().replace(",", "~!~");
	    			unq_recp_domsdd.add(Measure);
				}
			}			
		}
		catch(Exception e)
		{
			// Domains already reported stay reported; an open block is never handed to
			// addNewMeasure.
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in EXOMailTrfcStatisTest ");
		}
	}

	/**
	 * Only the two tables are replaced; scalar fields and detail lists keep their values until the
	 * next start marker resets them.
	 */
	@Override
	public void freeTest() {
		ddlist=new Hashtable();
		infoddlist=new Hashtable();
	}
	
	/**
	 * Packs the current fields into a row and registers the domain. inboundoutbounddiffernce
	 * adjusts three entries. Example: internal sent 8 and received 5 give 3, so inbound items 20
	 * become 17, total items 40 become 37, and delivered 10 plus received 5 gives 15. With both
	 * internal counts still at -5.0 the difference is 0, but index 20 becomes delivered minus 5.
	 */
	public void addingmeasurestoaddnewMeasure(String measuredomain){	
		double inboundoutbounddiffernce = Internal_emails_sent-Internal_emails_recvd;
		measures.add(new Double(Unique_senders));//0 
		measures.add(new Double(Unique_receivers));//1  
		measures.add(new Double(Unique_sender_IPs));//2   
		measures.add(new Double(Inbound_mail_items-inboundoutbounddiffernce));//3  
		measures.add(new Double(Inbound_mails_size));	//4			
		measures.add(new Double(Outbound_mail_items));	//5		
		measures.add(new Double(Outbound_mails_size));	//6			
		measures.add(new Double(Total_mail_items-inboundoutbounddiffernce));//7	
		measures.add(new Double(Total_mails_size));//8			
		measures.add(new Double(Internal_emails_sent));//9		
		measures.add(new Double(Size_Internal_emails_sent));//10			
		measures.add(new Double(Internal_emails_recvd));//11 		
		measures.add(new Double(Size_Internal_emails_recvd));//12			
		measures.add(new Double(External_emails_sent));//13 		
		measures.add(new Double(Size_external_emails_sent));//14			
		measures.add(new Double(External_emails_recvd));//15 			
		measures.add(new Double(Size_external_emails_recvd));//16 		
		measures.add(new Double(none));//17
		measures.add(new Double(failed));//18
		measures.add(new Double(pending));//19
		measures.add(new Double(delivered+Internal_emails_recvd));//20
		measures.add(new Double(expanded));//21
		measures.add(new Double(uniquesendersdomns));//22
		measures.add(new Double(uniquerecpdomns));//23
		measures.add(new Double(resolved));//24
		measures.add(new Double(filtredasspam));//25
		measures.add(new Double(gettingstatus));//26
		measures.add(new Double(quarantined));//27
		measures.add(new Double(unknown));//28
		// The table stores these list objects themselves; later lines are not added to them,
		// because the next start marker allocates new lists.
		ddlist.put("Inboundsizedd",Inboundsizedd);
		ddlist.put("Outboundsizedd",Outboundsizedd);
		ddlist.put("Inbounditemsdd",Inbounditemsdd);
		ddlist.put("Outbounditemsdd",Outbounditemsdd);
		ddlist.put("Outmail_Outbound_itemsdd",Outmail_Outbound_itemsdd);
		ddlist.put("Outmail_inbound_itemsdd",Outmail_inbound_itemsdd);
		ddlist.put("Inmail_Outbound_itemsdd",Inmail_Outbound_itemsdd);
		ddlist.put("Inmail_inbound_itemsdd",Inmail_inbound_itemsdd);
		ddlist.put("none",nonestatusdd);
		ddlist.put("failed",failstatusdd);
		ddlist.put("pending",Pendingstatusdd);
		ddlist.put("Unknown",unknownstatusdd);
		ddlist.put("Quarantined",quarantinedstatusdd);
		ddlist.put("sender_domains",unq_send_domsdd);
		ddlist.put("recipent_domains",unq_recp_domsdd);
		ddlist.put("FilteredAsSpam",spam_lst);
		// A domain reported twice replaces its earlier entry in infoddlist.
		infoddlist.put(measuredomain,ddlist);
		addNewMeasure(measuredomain,measures);
	}

	/**
	 * Allocating new lists and a new ddlist, instead of clearing them, keeps the previous domain's
	 * lists and table, still held in infoddlist, intact.
	 */
	public void intializingmeasures(){
		Unique_senders=0.0;
		Unique_receivers=0.0;
		Unique_sender_IPs=0.0;
		// These restart at -5.0 rather than zero, and stay there when a domain's Totals or
		// emailsCountAndSize line is missing or has the wrong token count.
		Inbound_mail_items=-5.0;
		Inbound_mails_size=-5.0;
		Outbound_mail_items=-5.0;
		Outbound_mails_size=-5.0;
		Total_mail_items=-5.0;
		Total_mails_size=-5.0;
		Internal_emails_sent=-5.0;
		Size_Internal_emails_sent=-5.0;
		Internal_emails_recvd=-5.0;
		Size_Internal_emails_recvd=-5.0;
		External_emails_sent=-5.0;
		Size_external_emails_sent=-5.0;
		External_emails_recvd=-5.0;
		Size_external_emails_recvd=-5.0;
		none=0.0;
		delivered=0.0;
		pending=0.0;
		failed=0.0;
		expanded=0.0;
		resolved=0.0;
		filtredasspam=0.0;
		gettingstatus=0.0;
		quarantined=0.0;
		unknown=0.0;
		uniquesendersdomns=0.0;
		uniquerecpdomns=0.0;
		Inbounditemsdd=new ArrayList();
		Inboundsizedd=new ArrayList();
		Outbounditemsdd=new ArrayList();
		Outboundsizedd=new ArrayList();
		Outmail_Outbound_itemsdd=new ArrayList();
		Outmail_inbound_itemsdd=new ArrayList();
		Inmail_Outbound_itemsdd=new ArrayList();
		Inmail_inbound_itemsdd=new ArrayList();
		failstatusdd=new ArrayList();
		nonestatusdd=new ArrayList();
		Pendingstatusdd=new ArrayList();
		unknownstatusdd=new ArrayList();
		quarantinedstatusdd=new ArrayList();
		unq_send_domsdd=new ArrayList();
		unq_recp_domsdd=new ArrayList();
		spam_lst=new ArrayList();
		measures=new ArrayList();
		ddlist=new Hashtable();
	}
}
