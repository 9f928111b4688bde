/*
 * Collects mailbox counts by running a PowerShell script and turning its tagged output lines into
 * nine numeric measures and several lists of detail lines. computeMeasures first looks up the
 * tenant's initial domain and caches it. It then builds the script arguments from the configured
 * excluded mailboxes and a time window, and sorts each output line by its tag prefix. Counts go to
 * addNewMeasure in a fixed order, and detail lines are grouped into lists kept in ddmap under
 * fixed keys, which freeTest clears. The time-window multiplier found while reading cached files
 * on one run only affects the command built on the next run.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

public class EXOMailBoxTest extends EXOBaseTest 
{
	O365Util util = O365Util.getInstance();

	/**
	 * Empty until the first successful domain lookup in computeMeasures; once set it is reused on
	 * every later call.
	 */
	String 			O365_domain = "";

	String tenantName = "none";
	/**
	 * Maps each detail key to its list of trimmed detail lines; it is refilled on each successful
	 * parse and emptied by freeTest.
	 */
	HashMap ddmap =new HashMap();
	ArrayList ddList = new ArrayList();

	double previoussize = 0;
	/**
	 * Measurement period converted from milliseconds to whole minutes, e.g. 300000 ms gives 5;
	 * this is the base time window passed to the script.
	 */
	long mTimeMins = (int)(measurePeriod/1000/60);
	//multiplier for the script's time window, raised when the cached data is old
	int multipleMTIme = 1;

	public EXOMailBoxTest(String p[])
	{
		super(p);
		setMeasureCount(measureCount);
		needAgentlessDD = true;
		O365_domain = "";
		tenantName  = getValueForParam("Tenant_Name");
		// A missing or blank Tenant_Name, or any-case 'none', becomes 'none'; any other value is
		// trimmed.
		if (tenantName == null || tenantName.trim().length() <= 0  || tenantName.trim().equalsIgnoreCase("none"))
			tenantName  = "none";
		else
			tenantName  = tenantName .trim();
	}

	public void computeMeasures(Hashtable ht)
	{
		try {
			// The lookup runs only while no domain is cached, so a lookup that returned an empty
			// string is tried again on the next call.
			if(O365_domain == null || O365_domain.equals("")){

				O365_domain = util.getInitialDomain(xchngUserName,xchngPwd,domainUser,domainPwd,domainName,
						proxyUsr,proxyPass,proxyHst,proxyPrt,tenantName);  

				// An empty domain ends the run before the script is started, so nothing is
				// reported.
				if(O365_domain.length() == 0){
					{
						logToErrorFile("ERROR",entity,"EXOMailBoxTest - Please check the o365 credentials");
						return ;
					}
				}
			}

			//Get the excluded mailboxes properties from configuration
			String excludemailboxes = new IniFile(egInstallPath + "/agent/config/eg_tests.ini").getValue("MSExchangeOnline_params", "ToBeExcluded_mailboxes");
			// Commas become '|' so the whole list travels as one argument; with no setting a
			// single space is used instead, which the next step turns into '_', so this argument
			// is never empty.
			if(excludemailboxes != null && excludemailboxes.length() >0 )
			{
				excludemailboxes = excludemailboxes.replace(",", "|");
			}
			else
				excludemailboxes = " ";
				

			excludemailboxes = excludemailboxes.replace(" ", "_");


			ArrayList batchedOutputs;
			ArrayList measureOutputs = new ArrayList();
			String outputlines;


			//lists to hold the dds for each measure
			ArrayList  forwardMB_DD = new ArrayList();;
			ArrayList  SharedMB_DD = new ArrayList();;
			ArrayList  LitigationHold_DD = new ArrayList();;
			ArrayList  InPlace_DD = new ArrayList();;
			ArrayList  RecChgMailbx_DD = new ArrayList();;
			ArrayList  RecCreateMailbx_DD =  new ArrayList();
			ArrayList  DeletedMailbx_DD=  new ArrayList();
			
			getMailBoxBasedCSV();

			//script arguments: reporting name, excluded mailboxes, time window in minutes
			String contents = EgInstallInfo.getInstallDir() + "\\lib\\EXOMailbox.ps1\" "+ reportingName + " "+ excludemailboxes+" "+mTimeMins*multipleMTIme;
			// When signed scripts are enabled, the signed copy under bin/PSSignedScripts runs with
			// the same three arguments.
			if(EgMainAgent.isPSSignedScriptEnabled)
			{
				contents=EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/EXOMailbox.ps1\" "+ reportingName + " "+ excludemailboxes+" "+mTimeMins*multipleMTIme;
			}
			// The opening quote added here pairs with the quote after the script path; with a
			// multiplier of 1 and a 5-minute period the last argument is 5.
			String command = "powershell.exe \""+contents;

			ArrayList batchOutput = egUtil.getSyncExecOutputLinesForPSCommand(command);
			batchedOutputs	= (ArrayList)batchOutput.get(0);
			String item = "";
			// With no output nothing is reported, and ddmap keeps whatever it held from an earlier
			// run.
			if (batchedOutputs == null || batchedOutputs.size() == 0)
			{
				System.out.println("[EXOMailBoxTest]: No MailBox information found");
				return;
			} 
			else  
			{
				
				Iterator li = batchedOutputs.iterator();
				outputlines = "";
				
				//initializing values to -5
				double totalMB = -5;
				// Any tag missing from the output leaves its count at -5, and -5 is what gets
				// reported for it.
				double forwardMB= -5;
				double LitigationHold =-5;
				double InPlace = -5;
				double SharedMB = -5;
				double AllMailboxHold = -5;
				double RecCreateMailbx = -5;
				double DeletedMailbx = -5;
				double RecChgMailbx = -5;
			
				while(li.hasNext())
				{
					item="";
					outputlines = (String) li.next();			
					//for handling csv cache
					if(outputlines.startsWith("ReadFile:"))
					{
						// A line such as 'ReadFile:a.csv,b.csv' lists cached files; each file's
						// age in measurement periods resets the multiplier, so the last file
						// listed decides it.
						outputlines = outputlines.substring(("ReadFile:").length());
						ArrayList<Object> files = util.mytokens(outputlines, ",");
						for (int i=0; files!=null && i<files.size(); i++){
							int retInt = util.HowOldIsLatestFile(files.get(i).toString(),(int)measurePeriod/1000);
							// An age of 2 gives a multiplier of 3, so the next run asks for three
							// periods of data; this run's command was already built before
							// parsing.
							multipleMTIme = retInt + 1;
							if (retInt > 0)
								logToErrorFile("INFO",entity,"["+reportingName+"]Reading data from "+outputlines+" and the data is "+(int)(retInt)+" measurement old");
						}

					}	
					// Count lines skip the tag plus one separator character, so the tag, any one
					// character and then 42 parse as 42.0; a non-numeric value throws, and the
					// catch below then drops every measure for this run.
					if (outputlines.startsWith("#TotMailbxcnt"))
						totalMB = Double.parseDouble(outputlines.substring(("#TotMailbxcnt").length()+1));
					if  (outputlines.startsWith("#FrwdMailbxcnt"))
					{
						forwardMB =  Double.parseDouble(outputlines.substring(("#FrwdMailbxcnt").length()+1));
					}
					if (outputlines.startsWith("#litigationhold"))
						LitigationHold = Double.parseDouble(outputlines.substring(("#litigationhold").length()+1));
					if (outputlines.startsWith("#Inplacehold"))
						InPlace = Double.parseDouble(outputlines.substring(("#Inplacehold").length()+1));
					if (outputlines.startsWith("#ShrdMailboxes"))
						SharedMB = Double.parseDouble(outputlines.substring(("#ShrdMailboxes").length()+1));
					if (outputlines.startsWith("#AllmailboxHold"))
						AllMailboxHold = Double.parseDouble(outputlines.substring(("#AllmailboxHold").length()+1));
					//for recently created mailboxes
					if (outputlines.startsWith("#RecCreMailbx"))
						RecCreateMailbx = Double.parseDouble(outputlines.substring(("#RecCreMailbx").length()+1));
					//for recently changes mailboxes
					if (outputlines.startsWith("#RecChgMailbx"))
						RecChgMailbx = Double.parseDouble(outputlines.substring(("#RecChgMailbx").length()+1));
					//for Soft deleted mailboxes
					if (outputlines.startsWith("#SoftTotMailbx"))
						DeletedMailbx = Double.parseDouble(outputlines.substring(("#SoftTotMailbx").length()+1));
					
					//for adding dds of the different lists
					
					if (outputlines.startsWith("#ddfrwdmailbx")){
						// Detail lines keep everything after the tag, trimmed, with no separator
						// skipped; the '#dd' tags never match the count tags because they start
						// differently.
						forwardMB_DD.add(outputlines.substring(("#ddfrwdmailbx").length()).trim());
					}
					if (outputlines.startsWith("#ddShrdMailboxes")){
						SharedMB_DD.add(outputlines.substring(("#ddShrdMailboxes").length()).trim());
					}
					if (outputlines.startsWith("#ddlitigationhold")){
						LitigationHold_DD.add(outputlines.substring(("#ddlitigationhold").length()).trim());
					}
					if (outputlines.startsWith("#ddInplacehold")){
						InPlace_DD.add(outputlines.substring(("#ddInplacehold").length()).trim());
					}
					//for recently changes mailboxes
					if (outputlines.startsWith("#ddRecChgMailbx")){
						RecChgMailbx_DD.add(outputlines.substring(("#ddRecChgMailbx").length()).trim());
					}
					//for Soft deleted mailboxes
					if (outputlines.startsWith("#ddSoftTotMailbx")){
						DeletedMailbx_DD.add(outputlines.substring(("#ddSoftTotMailbx").length()).trim());
					}
					//for recently created mailboxes
					if (outputlines.startsWith("#ddRecCreMailbx")){
						RecCreateMailbx_DD.add(outputlines.substring(("#ddRecCreMailbx").length()).trim());
					}
	
				}
				
				//storing the arraylist into hashmap with key as name of DD attribute
				ddmap.put("forwardmailbox", forwardMB_DD);
				// Each run puts new lists under the same fixed keys, replacing the previous run's
				// lists.
				ddmap.put("sharedmailbox", SharedMB_DD);
				ddmap.put("litigationhold", LitigationHold_DD);
				ddmap.put("Inplacehold", InPlace_DD);
				ddmap.put("RecentChnges",RecChgMailbx_DD);
				ddmap.put("RecentCreate",RecCreateMailbx_DD);
				ddmap.put("DeletedMailbox",DeletedMailbx_DD);
				
				
				// Values go in a fixed order that differs from the parsing order: all-mailbox hold
				// comes before shared mailboxes, then recently created, recently changed and
				// soft-deleted.
				measureOutputs.add(new Double(totalMB));    
				measureOutputs.add(new Double(forwardMB));    
				measureOutputs.add(new Double(LitigationHold));    
				measureOutputs.add(new Double(InPlace));    
				measureOutputs.add(new Double(AllMailboxHold));    
				measureOutputs.add(new Double(SharedMB));    
				measureOutputs.add(new Double(RecCreateMailbx));    
				measureOutputs.add(new Double(RecChgMailbx));    
				measureOutputs.add(new Double(DeletedMailbx));    
				
				addNewMeasure(measureOutputs);
			}

		} catch (Exception e) {
			// Any exception, such as a bad number in the output, is logged and this run reports no
			// measures.
			e.printStackTrace();
			logToErrorFile("ERROR",entity,"Error Occured in EXOMailBoxTest "+e);
			return;

		}
	}

	public void freeTest()
	{
		// Both collections are replaced with empty ones so no detail lines carry over to the next
		// run.
		ddList = new ArrayList();
		ddmap = new HashMap();
	}

	public static void main(String p[])
	{
		// Runs one computation with the command-line arguments as test parameters; computeMeasures
		// never reads the table passed in.
		EXOMailBoxTest exo = new  EXOMailBoxTest(p);
		exo.computeMeasures(new Hashtable());
	}

	
}
