/*
 * Runs a PowerShell script that reports service-health incidents and advisories for an Office 365
 * tenant, and turns its output into one row of dynamic measures. The constructor reads the test
 * parameters and builds a run-as command prefix. Each computeMeasures call first applies proxy
 * settings, guarded by a static flag, then resolves and caches the tenant domain and fetches Graph
 * details. It then runs the script and parses the output into two tables keyed by service name:
 * records starting with "incident" go to servicInfoInc, and those starting with "advisory" go to
 * servicInfoMnc. Each successful parse and each freeTest call replace both tables.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/**
	This test provides the information about Service health.
 */
public class EXOSrvcHlhTest extends GenericTest
{

	/**
	 * The user name and password are stored as the parameter returns them. The proxy and domain
	 * fields below keep their empty default unless their parameter is non-blank. Later checks
	 * compare them with "none", and an empty value does not count as "none".
	 */
	String O365_user            = "";
	String password             = "";
	String proxyUsr             = "";
	String proxyPass            = "";
	String domainUser      		= "";
	String domainPwd      		= "";
	String domainName      		= "";
	String proxyHst      		= "";
	String proxyPrt      		= "";
	/**
	 * Command prefix that runs powershell under the domain account. It replaces plain
	 * powershell.exe whenever all three domain values differ from "none".
	 */
	String runAs;
	double lic					= 0d;
	
	/**
	 * Static, so all instances share it. It is filled once from the agent tester info while still
	 * empty, and it joins the fields of each parsed record.
	 */
	public static String fieldSep = new String("");
	String   External;
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
    /**
     * Cached initial domain of the tenant. It is resolved on the first computeMeasures call that
     * finds it empty, and reused after that.
     */
    String O365_domain = "";
	
    /**
     * Normalised to "none" when the parameter is missing, blank or "none" in any case; otherwise
     * it is trimmed.
     */
    String tenantName = "none";
	/**
	 * Incident records per service name. Each key maps to an ArrayList of strings shaped as
	 * id#row, where the row's fields are joined with fieldSep.
	 */
	Hashtable servicInfoInc = new Hashtable();
    /**
     * Advisory records per service name, with the same shape as servicInfoInc.
     */
    Hashtable servicInfoMnc = new Hashtable();
    /**
	Constructor
	@param arguments the test parameters.
	 */
	public EXOSrvcHlhTest(String[] arguments)
	{
		super(arguments);
		setMeasureCount(measureCount);		// dynamic measures
		isNewDynamicInfoTest = true;
		
		needAgentlessDD = true;
		O365_domain = ""; 
		
		// Only an instance that finds the static separator empty queries the agent tester info;
		// later instances reuse the stored value.
		if(fieldSep.length() == 0){
			EgTesterInfo testerInfo = new EgTesterInfo("agent");
			fieldSep = testerInfo.getDDSeparator1();
		}
		
       //Get the all parameters from Parameter.
		O365_user        	= getValueForParam("O365_User_Name");
		password         	= getValueForParam("O365_Password");
		
		// Each optional value below replaces its empty default only when the parameter is non-null
		// and non-blank. The value is kept untrimmed.
		String tempuserProxyUserName  = getValueForParam("Proxy_User_Name");
		
		if(tempuserProxyUserName!=null && tempuserProxyUserName.trim().length()>0)
			proxyUsr =tempuserProxyUserName ;

		String tempuserProxyPwd  = getValueForParam("Proxy_Password");
		if(tempuserProxyPwd !=null && tempuserProxyPwd .trim().length()>0)
			proxyPass =tempuserProxyPwd ;
		
		String tempuserDomainName  = getValueForParam("Domain_User_Name");
		if(tempuserDomainName !=null && tempuserDomainName .trim().length()>0)
			domainUser =tempuserDomainName ;
		
		String tempuserDomainPwd  = getValueForParam("Domain_Password");
		if(tempuserDomainPwd !=null && tempuserDomainPwd .trim().length()>0)
			domainPwd =tempuserDomainPwd ;
		
		String tempDomainName  = getValueForParam("Domain_Name");
		if(tempDomainName !=null && tempDomainName .trim().length()>0)
			domainName =tempDomainName ;
		
		String tempProxyHst  = getValueForParam("Proxy_Host");
		if(tempProxyHst !=null && tempProxyHst .trim().length()>0)
			proxyHst =tempProxyHst ;
		
		String tempProxyPort  = getValueForParam("Proxy_Port");
		if(tempProxyPort !=null && tempProxyPort .trim().length()>0)
			proxyPrt =tempProxyPort ;
		
		tenantName = getValueForParam("Tenant_Name");
		if(tenantName==null || tenantName.trim().length() <=0 || tenantName.trim().equalsIgnoreCase("none")) 
			tenantName= "none" ;
		else {
			tenantName = tenantName.trim();
		}
		
		// The domain password goes through EgCrypt.oldencrypt before it is placed on the command
		// line. The prefix uses the domain values as they stand after the checks above.
		runAs  = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUser+" "+EgCrypt.oldencrypt(domainPwd)+" "+domainName+ " powershell";
   		
	}
	
	/**
	Overridden generic class method. Updates sample measurements.
	 */
	@Override
	public void computeMeasures(Hashtable ht)
	{
	// measurePeriod is in milliseconds. For example, 300000 gives a duration of 300 seconds and a
	// durationMin of -5, which is the negative minute offset passed to the script.
	int duration = (int) measurePeriod / 1000;
	int durationMin =  -1*(int)(duration/60);
	
	// The script's list of current status names comes from the O365ServiceHealth section of
	// eg_tests.ini. The file is read on every call.
	IniFile ini_file = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
	String curStatusNames = ini_file.getValue("O365ServiceHealth", "CurStatusNames");
	try {	

			// update registry entries for using proxy
			if (!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none") && O365Util.isFrstRunIE ) {
				
				// This block runs only while the static O365Util.isFrstRunIE flag is set and both
				// proxy values differ from "none". The flag is cleared after the run, so later
				// calls skip this step.
				String psScriptFileName = EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1 "+proxyHst+":"+proxyPrt;
				
				String execCmd  = "powershell.exe \""+psScriptFileName;
				
				// When all three domain values are set, the script runs through the run-as prefix
				// with -file instead of plain powershell.exe.
				if (!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) {
					execCmd = runAs+" \"-file "+psScriptFileName+"\"";
				}
				egUtil.getSyncExecOutputLinesForPSCommand(execCmd);
				O365Util.isFrstRunIE = false;

	    	}
			// An empty domain result logs an error and ends the call without measures. The field
			// stays empty, so the next call tries again.
			if(O365_domain == null || O365_domain.equals("")){

			O365_domain = util.getInitialDomain(O365_user, password, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt, tenantName);
			if(O365_domain.length() == 0 ) {
				logToErrorFile("ERROR",entity,"EXOSrvcHlhTest - Please check the o365 credentials");
				return;	
			}
		}
			
			// Graph details are fetched on every call. A null, blank or "none" result ends the
			// call without measures.
			String graphDetails = util.getGraphDetails(O365_user, password, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt, O365_domain);
			
			if (graphDetails == null || graphDetails.trim().length() <= 0 || graphDetails.trim().equalsIgnoreCase("none")) {
				logToErrorFile("ERROR", entity,
						"EXOSrvcHlhTest - MsGraph details not found for " + O365_domain);
				return;
			}	
			
			
			// The minute offset, proxy host:port, reporting name and status names travel as one
			// #-separated token, and both passwords go through O365Util.O365Encrypt. The quote
			// after the script path pairs with the quote that follows powershell.exe below.
			String psFileName = EgInstallInfo.getInstallDir()+"\\lib\\EXOservHeal.ps1\" "+O365_user+" "+O365Util.O365Encrypt(password)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+durationMin+"#"+proxyHst+":"+proxyPrt+"#"+reportingName+"#"+curStatusNames+" "+graphDetails;

		// When signed scripts are enabled, the copy under bin/PSSignedScripts is used with the
		// same arguments.
		if(EgMainAgent.isPSSignedScriptEnabled){
			psFileName = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/EXOservHeal.ps1 "+O365_user+" "+O365Util.O365Encrypt(password)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+durationMin+"#"+proxyHst+":"+proxyPrt+"#"+reportingName+"#"+curStatusNames+" "+graphDetails;
		}
		
		
		
		String execCmd  = "powershell.exe \""+psFileName;	
			if (!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) {
					execCmd = runAs+" \"-file "+psFileName+"\"";
				}

		// The result is read as a two-element list: output lines at index 0 and error lines at
		// index 1. Any other shape ends the call silently.
		ArrayList outputErrList = egUtil.getSyncExecOutputLinesForPSCommand(execCmd);

		if(outputErrList == null || outputErrList.size() != 2)
			return;

		ArrayList error = (ArrayList)outputErrList.get(1);

			// A single error line discards the whole run, so no measure is added for this call.
			if (error != null && error.size() > 0) {
					System.err.println("[EXOSrvcHlhTest]: Error occured in powershell script"+error);
			return;
		}
		else {
				  ArrayList output =(ArrayList)outputErrList.get(0);
	

				if(output == null || output.size() <= 0)
					return; 
				
				// Both tables are rebuilt only once the script has produced output, so they hold
				// just the latest run.
				servicInfoInc = new Hashtable();
				servicInfoMnc = new Hashtable();
				
				String tempLine = "";
				String tempMassg = "";
				int sttInc = 0;
					
				// Finds the first line that begins with "incident" or "advisory". Any lines before
				// it are skipped.
				for (;sttInc < output.size(); sttInc++) {
				String line = output.get(sttInc).toString().trim();
				if(line.startsWith("incident") || line.startsWith("advisory")){
				break;
					}
				
				}

				// If no line matched, sttInc equals the size, so it is reset to 0 and every line
				// is parsed.
				if(sttInc == output.size())
					sttInc = 0;
				String serviceName = "";
				// a record may span several lines; it is complete once a line ends with ##msage##
				for(int i = sttInc; i < output.size(); i++) {
					String line = output.get(i).toString().trim();
					// A line without the marker is appended to tempLine with no separator. The
					// marker line completes tempMassg, which the blocks below consume before
					// clearing both buffers.
					if(line.endsWith("##msage##")) {
					tempMassg = tempLine + line.replace("##msage##","");
					}
					else  
					tempLine = tempLine + line;
					if(tempMassg != "" && tempMassg.startsWith("incident")) {
					
					// Fields are split on ~!~. Index 1 holds the id, and indexes 3 to 11 become
					// "-" when blank; both the service id and the service name come from index 6.
					// A record with fewer than twelve fields throws, the outer catch logs it, and
					// no measure is added.
					String[] str = tempMassg.split("~!~");
					String id = str[1].trim();
					String entityName = str[2].trim().isEmpty()?"-":str[2].trim();
					String constraintId = str[3].trim().isEmpty()?"-":str[3].trim();
                    String constraintKey = str[4].trim().isEmpty()?"-":str[4].trim();
                    String constraintName = str[5].trim().isEmpty()?"-":str[5].trim();
                    String serviceId = str[6].trim().isEmpty()?"-":str[6].trim();
                    serviceName = str[6].trim().isEmpty()?"-":str[6].trim();
                    serviceName = serviceName.trim();
                    String serviceDescription = str[7].trim().isEmpty()?"-":str[7].trim();
                    String status = str[8].trim().isEmpty()?"-":str[8].trim();
                    String recordType = str[9].trim().isEmpty()?"-":str[9].trim();
                    String recordId = str[10].trim().isEmpty()?"-":str[10].trim();
                    String otherProps = str[11].trim().isEmpty()?"-":str[11].trim();
                       // Lower-casing lets the label searches below match regardless of case, so
                       // the stored message is lower case too.
                       otherProps = otherProps.toLowerCase();
                       String userImpact = "";
                       String moreinfo = "";
                       String estimated = "";
                       String common = "";
                       String servicstatus = "";
                       String nextupdated = "";
                       int cntnt = 0;
                       if(otherProps.contains("title:"))
					try {
					// Only the text from the last "title:" onwards is used. For example, "title: x
					// user impact: y more info: z" gives userImpact "title: x. " and moreinfo
					// "user impact: y", so common becomes "title: x. user impact: y ".
					servicstatus = otherProps.substring(otherProps.lastIndexOf("title:"));
					
                        if (servicstatus.contains("user impact:")) {
                         cntnt = servicstatus.indexOf("user impact:");
                          userImpact = servicstatus.substring(0,cntnt).trim();
						}
                      	userImpact = userImpact+". ";
                        
                        // If there was no "user impact:", cntnt stays 0, so moreinfo starts at the
                        // beginning of the title text and userImpact is just ". ".
                        if (servicstatus.contains("more info:"))
                          moreinfo = servicstatus.substring(cntnt,servicstatus.indexOf("more info:")).trim();
                        else if(servicstatus.contains("current status:")) 
							moreinfo = servicstatus.substring(cntnt,servicstatus.indexOf("current status:")).trim();
                         		
                        common = userImpact + moreinfo +" ";

                        // The resolution estimate is added only when both labels occur. It covers
                        // the span from "estimated time to resolve:" up to "preliminary root
                        // cause:".
                        if (servicstatus.contains("estimated time to resolve:") && servicstatus.contains("preliminary root cause:")){
                        	estimated = servicstatus.substring(servicstatus.indexOf("estimated time to resolve:"), servicstatus.indexOf("preliminary root cause:")).trim();
                        	common = common+ estimated+" ";
                        
                        }
                        // Everything from "next update by:" to the end is appended.
                        if (servicstatus.contains("next update by:")){
                        	nextupdated = servicstatus.substring(servicstatus.indexOf("next update by:")).trim();
                        	common = common+ nextupdated ;
                      
                        }
					} catch (Exception ex) {
						ex.printStackTrace();
						logToErrorFile("ERROR",entity,"Error Occured in EXOSrvcHlhTest "+ex.getMessage());
						// On any failure while cutting substrings, the whole text from "title:"
						// onwards becomes the message.
						common = servicstatus;
					}
					// When otherProps has no "title:", common stays empty, so the stored message
					// is empty.
					servicstatus = common;


					otherProps = servicstatus;
					 // Fields are joined with fieldSep in a fixed order, with the message placed
					 // before the record id. The tempLine buffer is reused to hold this row.
					 tempLine = constraintId + fieldSep + constraintKey + fieldSep + constraintName + fieldSep+ serviceId + fieldSep+serviceDescription+	fieldSep+status+fieldSep+recordType+fieldSep+otherProps+fieldSep+recordId;

					// Each service collects its rows in arrival order, and duplicates are kept, so
					// the list size counts records.
					if(servicInfoInc.containsKey(serviceName)){
						
						ArrayList arrServiceInfo = (ArrayList)servicInfoInc.get(serviceName);
						arrServiceInfo.add(id+"#"+tempLine);
						servicInfoInc.put(serviceName, arrServiceInfo);
					}
					else {
						
						ArrayList arrServiceInfo = new ArrayList();
						arrServiceInfo.add(id+"#"+tempLine);
						servicInfoInc.put(serviceName, arrServiceInfo);
					}
					 tempLine = "";
                     tempMassg = ""; 
					}
				// Advisory records are parsed the same way as incidents but collected in
				// servicInfoMnc.
				if(tempMassg != "" && tempMassg.startsWith("advisory")){
				String[] str = tempMassg.split("~!~");

				    String id = str[1].trim();
					String entityName = str[2].trim().isEmpty()?"-":str[2].trim();
     				String constraintId = str[3].trim().isEmpty()?"-":str[3].trim();
                    String constraintKey = str[4].trim().isEmpty()?"-":str[4].trim();
                    String constraintName = str[5].trim().isEmpty()?"-":str[5].trim();
                    String serviceId = str[6].trim().isEmpty()?"-":str[6].trim();
                    serviceName = str[6].trim().isEmpty()?"-":str[6].trim();
                    serviceName = serviceName.trim();
                    String serviceDescription = str[7].trim().isEmpty()?"-":str[7].trim();
                    String status = str[8].trim().isEmpty()?"-":str[8].trim();
                    String recordType = str[9].trim().isEmpty()?"-":str[9].trim();
                    String recordId = str[10].trim().isEmpty()?"-":str[10].trim();
                    String otherProps = str[11].trim().isEmpty()?"-":str[11].trim();
                     otherProps = otherProps.toLowerCase();

                       String userImpact = "";
                       String moreinfo = "";
                       String estimated = "";
                       String common = "";
                       String servicstatus = "";
                       String nextupdated = "";
                       int cntnt = 0;
                       if(otherProps.contains("title:"))
					try {

					servicstatus = otherProps.substring(otherProps.lastIndexOf("title:"));
					
                        if (servicstatus.contains("user impact:")) {
                         cntnt = servicstatus.indexOf("user impact:");
                          userImpact = servicstatus.substring(0,cntnt).trim();
						}
                        userImpact = userImpact+". ";
                        
                        if (servicstatus.contains("more info:"))
                          moreinfo = servicstatus.substring(cntnt,servicstatus.indexOf("more info:")).trim();
                        else if(servicstatus.contains("current status:")) 
							moreinfo = servicstatus.substring(cntnt,servicstatus.indexOf("current status:")).trim();
                         		
                        common = userImpact + moreinfo +" ";

                          if (servicstatus.contains("estimated time to resolve:") && servicstatus.contains("preliminary root cause:")){
                        	estimated = servicstatus.substring(servicstatus.indexOf("estimated time to resolve:"), servicstatus.indexOf("preliminary root cause:")).trim();
                        	common = common+ estimated+" ";
                        
                        }
                        if (servicstatus.contains("next update by:")){
                        	nextupdated = servicstatus.substring(servicstatus.indexOf("next update by:")).trim();
                        	common = common+ nextupdated ;
                      
                        }

					} catch (Exception ex) {
						ex.printStackTrace();
						logToErrorFile("ERROR",entity,"Error Occured in EXOSrvcHlhTest "+ex.getMessage());
						common = servicstatus;
					}
					servicstatus = common;

					otherProps = servicstatus;
					tempLine = constraintId + fieldSep + constraintKey + fieldSep + constraintName + fieldSep+ serviceId + fieldSep+serviceDescription+	fieldSep+status+fieldSep+recordType+fieldSep+otherProps+fieldSep+recordId;

					if(servicInfoMnc.containsKey(serviceName)){
						
						ArrayList arrServiceInfo = (ArrayList)servicInfoMnc.get(serviceName);
						arrServiceInfo.add(id+"#"+tempLine);
						servicInfoMnc.put(serviceName, arrServiceInfo);
					}
					else {
											
						ArrayList arrServiceInfo = new ArrayList();
						arrServiceInfo.add(id+"#"+tempLine);
						servicInfoMnc.put(serviceName, arrServiceInfo);
					}
					 tempLine = "";
                     tempMassg = ""; 
				}
			}
				// A single row of three values is added, all for the service name left by the last
				// parsed record: its incident count, its advisory count, and then 1 only when it
				// has neither, otherwise 0. For example, 2 incidents give [2.0, 0.0, 0.0]. With no
				// parsed records, serviceName is empty and the row is [0.0, 0.0, 1.0].
				ArrayList currentValue =new ArrayList();
					boolean serviceFlag = false;
					if(servicInfoInc != null && servicInfoInc.size() > 0 && servicInfoInc.containsKey(serviceName)) {
						ArrayList servicinfo = (ArrayList)servicInfoInc.get(serviceName);
						currentValue.add(Double.valueOf(servicinfo.size()));
						serviceFlag = true;
					}else {
						currentValue.add(Double.valueOf(0d));
					}
						if(servicInfoMnc != null && servicInfoMnc.size() > 0 && servicInfoMnc.containsKey(serviceName)) {
						ArrayList servicinfo = (ArrayList)servicInfoMnc.get(serviceName);
						currentValue.add(Double.valueOf(servicinfo.size()));
						serviceFlag = true;
					}else {
						currentValue.add(Double.valueOf(0d));
					}
					if(serviceFlag){
						 currentValue.add(Double.valueOf(0d));
					}else {
						 currentValue.add(Double.valueOf(1));
					}
						addNewMeasure(currentValue);

		}
		
	}
	catch(Exception ex) {
		ex.printStackTrace();
		logToErrorFile("ERROR",entity,"Error Occured in EXOSrvcHlhTest "+ex);
	}
		
}

	/**
	Overridden generic class method. Called on reset of test state.
	 */
	@Override
	public void freeTest()
	{
		// Replaces both tables with empty ones. The cached domain, the separator and the proxy
		// flag keep their values.
		servicInfoInc = new Hashtable();
        servicInfoMnc = new Hashtable();
	}
}
