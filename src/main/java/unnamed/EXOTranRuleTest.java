/*
 * Collects per-rule statistics by running a PowerShell script, and adds one measure row per rule
 * plus a Summary row. Each computeMeasures call first clears the per-run tables through freetest
 * and resolves and caches the tenant domain. It then runs the script and passes the output through
 * getModifiedList to join lines into entries before parsing them. The date from a LastDate: entry
 * is kept in prevRepSpam across calls and handed back to the script on the next run.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;

public class EXOTranRuleTest extends EXOBaseTest

{
	
	/**
	 * Per rule name, an ArrayList of five Doubles: the sum of the first two values, then the four
	 * values read from that rule's #Measure entry.
	 */
	Hashtable measure_ht = new Hashtable();
	/**
	 * Per rule, the sender texts from "# DDrule In" entries in arrival order; ddOutRule_ht holds
	 * the same for "# DDrule Out".
	 */
	Hashtable ddInRule_ht = new Hashtable();
	Hashtable ddOutRule_ht = new Hashtable();
	Hashtable ddUniqSnd_ht = new Hashtable();
	Hashtable ddUniqRcv_ht = new Hashtable();
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
		/**
		 * Starts empty and is then set from each LastDate: entry, so every run passes the script
		 * the date reported by the run before.
		 */
		String prevRepSpam ="";
	String O365_domain = "";
	String tenantName = "none";
	String rptTopNDD = "";
	/**
	* Constructor
	* @param arguments the test parameters.
	*/
	public EXOTranRuleTest(String[] arguments)
	{
	super(arguments);
	setMeasureCount(measureCount);		// dynamic measures
	isDynamicInfoTest = true;
	needAgentlessDD = true;
	O365_domain = "";
	
	// Passed to the script as its first argument. It defaults to "10" when the parameter is
	// missing or blank.
	rptTopNDD = getValueForParam("Report_Top_N_DD");
	if(rptTopNDD == null || rptTopNDD.trim().isEmpty())
		rptTopNDD = "10";
	
	tenantName = getValueForParam("Tenant_Name");
	if(tenantName==null || tenantName.trim().length() <=0 || tenantName.trim().equalsIgnoreCase("none")) 
		tenantName= "none" ;
	else tenantName = tenantName.trim();
	
	}
/**
* Perform operations needed to collect monitoring information
*/
@Override
public void computeMeasures(Hashtable addserv)
{	
	
    // Clears the rule tables first, so rows from a previous call are not added again.
    freetest();

	try
	{	
		
		if(O365_domain == null || O365_domain.equals("")){

			// The domain is resolved once. An empty result logs an error and ends the call, and
			// the next call tries again.
			O365_domain = util.getInitialDomain(xchngUserName,xchngPwd,domainUser, domainPwd,domainName, proxyUsr,proxyPass,proxyHst,proxyPrt,tenantName);
				if(O365_domain.length() == 0 ) {
				logToErrorFile("ERROR",entity,"EXOTranRuleTest - Please check the o365 credentials");
				return;	
			}
		}
	// Running totals across all rules, emitted as the Summary row: sumdata adds tota+totb for each
	// rule, and the other four totals sum one column each.
	double sttin=0d,sttout=0d,sumdata = 0d;
	double sttone = 0d,tempsum = 0d;
	double sttfive = 0d;

		getMailProtBasedCSV();
		
		// Arguments are separated by spaces: top-N, reporting name, showusrAct, user name, and the
		// date from the previous run, which is empty on the first run.
		String scriptFileName = EgInstallInfo.getInstallDir()+"\\lib\\EXORuleDetails.ps1\" "+rptTopNDD+" "+reportingName+" "+showusrAct+" "+xchngUserName+" "+prevRepSpam;
		
		 if(EgMainAgent.isPSSignedScriptEnabled){
			 scriptFileName = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/EXORuleDetails.ps1\" "+rptTopNDD+" "+reportingName+" "+showusrAct+" "+xchngUserName+" "+prevRepSpam;
		 }
		
			String execCmd  = "powershell.exe \""+scriptFileName;
			// Only the output list at index 0 is read; error lines are not examined.
			ArrayList output =(ArrayList)egUtil.getSyncExecOutputLinesForPSCommand(execCmd).get(0);
			

			if(output == null || output.size() == 0) {
				System.err.println("[EXOTranRuleTest]: No Transport rule information found" );
				return;
			}

			output = getModifiedList(output);
			
			for(int i= 0 ; i <output.size(); i++){
		
			String stt  = (String)output.get(i);
			
			// A ReadFile: entry lists file names separated by commas. For each file whose reported
			// gap is above 0, an INFO line is logged with that gap.
			if (stt.startsWith("ReadFile:")){
				stt = stt.substring("ReadFile:".length());
				ArrayList atlFles = util.mytokens(stt, ",");
				if(atlFles != null && atlFles.size() > 0){
					for(int f =0 ; f<atlFles.size(); f++){
						int gap = util.HowOldIsLatestFile(atlFles.get(f).toString(), (int)measurePeriod/ 1000);
						if(gap > 0) 
							logToErrorFile("INFO",entity,"["+reportingName+"]Reading data from "+stt+" and the data is "+gap+" measurement old");					
					}
				}
		
			}
			if(stt.startsWith("LastDate:")){
				prevRepSpam = stt.substring("LastDate:".length());
				
			}
			
			// An entry carries a rule name and four numbers separated by ~. For example, "#Measure
			// R1~3~2~1~0" stores R1 as [5.0, 3.0, 2.0, 1.0, 0.0] and adds 5 to sumdata. Only the
			// last group of five tokens is kept, and fewer than five throws into the outer catch.
			if (stt.startsWith("#Measure")){
			String rle = "";
			double tota = 0d;
			double totb = 0d;
			double totc = 0d;
			double totd = 0d;
			ArrayList data = new ArrayList();
			stt = stt.substring("#Measure".length()).trim();
			StringTokenizer str = new StringTokenizer(stt,"~");
			while (str.hasMoreTokens()) {
                rle = str.nextToken().toString();
				tota  = util.toDouble(str.nextToken());
				 totb  = util.toDouble(str.nextToken());
				 totc  = util.toDouble(str.nextToken());
				 totd  = util.toDouble(str.nextToken());
			}
			tempsum = tota + totb;
			sumdata+= tempsum;
			sttone += tota;
			sttin += totb;
			sttout += totc;
			sttfive += totd;
			data.add(new Double(tempsum));
			data.add(new Double(tota));
			data.add(new Double(totb));
			data.add(new Double(totc));
			data.add(new Double(totd));
			measure_ht.put(rle, data);
			}
			// An entry has the form rule!sender: the text before the first ! is the rule and the
			// rest is the sender. An entry with no ! throws at substring, which ends the call.
			if (stt.startsWith("# DDrule In")){
			stt = stt.substring("# DDrule In".length()).trim();
			int strt = stt.indexOf("!");
			String rule = stt.substring(0,strt).trim();
			String sndr = stt.substring(strt+1).trim();
			if(ddInRule_ht.containsKey(rule)) {
				ArrayList value = (ArrayList)ddInRule_ht.get(rule);
				value.add(sndr);
			}else {
				ArrayList value = new ArrayList();
				value.add(sndr);
				ddInRule_ht.put(rule,value);
			}
			}
			// Split the same way as the In entries and collected into ddOutRule_ht.
			if (stt.startsWith("# DDrule Out")){	
				stt = stt.substring("# DDrule Out".length()).trim();
				int strt = stt.indexOf("!");
				String rule = stt.substring(0,strt).trim();
				String sndr = stt.substring(strt+1).trim();
				if(ddOutRule_ht.containsKey(rule)) {
				ArrayList value = (ArrayList)ddOutRule_ht.get(rule);
				value.add(sndr);
			}else {
				ArrayList value = new ArrayList();
				value.add(sndr);
				ddOutRule_ht.put(rule,value);
				}
			}
			}
            
			// Rules are added in Hashtable key order, followed by the Summary row of totals.
			for (String rule : (Set<String>)measure_ht.keySet())
				addNewMeasure(rule,(ArrayList) measure_ht.get(rule));

			ArrayList totaldata = new ArrayList();
			totaldata.add(new Double(sumdata));
			totaldata.add(new Double(sttone));
			totaldata.add(new Double(sttin));
			totaldata.add(new Double(sttout));
			totaldata.add(new Double(sttfive));
			addNewMeasure("Summary",totaldata);
				
	}
	catch(Exception ex){
		ex.printStackTrace();
		logToErrorFile("ERROR",entity,"Error Occured in EXOTranRuleTest "+ex);
	}
}
/**
* Joins the output lines into single entries, each ending at the "<!>" marker.
* @param oriData ArrayList the data to be formatted.
* @return new Arraylist with formatted data.
*/
private ArrayList getModifiedList(ArrayList oriData)
{
	ArrayList oldList = oriData;
	ArrayList newList = new ArrayList();
	String tempString = "";
	String s = "";
	
	for (int i=0; i<oldList.size(); i++)
	{
	s = (String)oldList.get(i);
	// A line holding one of the five markers is emitted alone as the text before <!>, and the
	// buffer is cleared. Without <!>, it is added to the buffer and so becomes the prefix of the
	// next joined entry. Other lines build up in tempString until a line holding <!>; for example,
	// "ab" then "cd<!>" gives "abcd".
	if (s.indexOf("# DDrule In")<0 && s.indexOf("# DDrule Out")<0 && s.indexOf("# UniqueRecv")<0 && s.indexOf("# UniqueSend")<0 && s.indexOf("#Measure")<0) 
	{
	if (s.indexOf("<!>") >= 0) {
	s = s.substring(0, s.indexOf("<!>"));
	tempString = tempString + s;
	newList.add(tempString.toString());
	tempString = "";
	}
	else {
	tempString = tempString + s;
	} // end of if-else
	} // end of if
	else 
	{
	if (s.indexOf("<!>") >= 0) {
	s = s.substring(0, s.indexOf("<!>"));
	newList.add(s.toString());
	tempString = "";
	}
	else {
	tempString = tempString + s;
	} // end of if-else
	} // end of if-else 
	} // end of for
	return newList;
	}
	/**
	 * Replaces all five tables with empty ones; prevRepSpam and the cached domain keep their
	 * values.
	 */
	void freetest()
	{
		 measure_ht = new Hashtable();
		 ddInRule_ht = new Hashtable();
		 ddOutRule_ht = new Hashtable();
		 ddUniqSnd_ht = new Hashtable();
		 ddUniqRcv_ht = new Hashtable();
	}
	

}
