/*
 * Collects per-user activity and device-usage measures by running a PowerShell script and parsing
 * the lines it prints. The constructor reads the test parameters and builds the run-as prefix.
 * computeMeasures then sets the IE proxy once per process and resolves and caches the domain. It
 * also fetches the Graph details, passes the last-read report dates from an ini file to the
 * script, and stores the dates the script reports back into that file. Per-user values gathered in
 * hshmap become measure rows, and they keep accumulating across calls until freeTest replaces the
 * map.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

/*
#Description      : This test collects the users activity and device usage details of the configured Office 365 account.
 */


public class MTMUsersDetails extends GenericTest 
{
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	String O365_domain = "";
	/**
	 * Both read-date paths point to the same ini file for this reportingName. The two dates are
	 * told apart by their keys, entity + "_UsersActvty" and entity + "_UsersDevUsage", under
	 * section MTMAPIReport.
	 */
	String readDataFile_UsersActvty = EgInstallInfo.getInstallDir() + "/agent/MTM/" + reportingName + "/MTMDataFile.ini";
	String readDataFile_UsersDevUsage = EgInstallInfo.getInstallDir() + "/agent/MTM/"+reportingName + "/MTMDataFile.ini";
	String o365UsrName = "";
	String o365Password = "";
	String prxyHost = "";
	String prxyPort = "";
	String proxyUser = "";
	String proxyPass = "";
	String toreadDate_UsersActvty = "";
	String toreadDate_UsersDevUsage = "";
	String domainUsr = "";
	String domainPass = "";
	String domainNam = "";
	String runAs = "";
	/**
	 * Maps each user key from the script output to its list of Double values. Usage values are
	 * inserted from index 6 onward, after the six activity slots.
	 */
	HashMap hshmap =  new HashMap();
	String fetchDomains="";
	String tenantName="none";
	
	/**
	 * Runs one collection with null constructor arguments and a null table; computeMeasures never
	 * reads that table.
	 */
	public static void main(String args[])
	{
		MTMUsersDetails objGen = new MTMUsersDetails(null);
		Hashtable tempHtable = null;
		objGen.computeMeasures(tempHtable);
	}
	
	public MTMUsersDetails(String[] argsType)
	{
		super(argsType);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		O365_domain = "";
		o365UsrName = getValueForParam("O365_User_Name");
		o365Password = getValueForParam("O365_Password");
		domainUsr = (String)getValueForParam("Domain_User_Name");
		domainPass = (String)getValueForParam("Domain_Password");
		domainNam = (String)getValueForParam("Domain_Name");
		prxyHost = getValueForParam("Proxy_Host");
		prxyPort = getValueForParam("Proxy_Port");
		proxyUser = getValueForParam("Proxy_User_Name");
		proxyPass = getValueForParam("Proxy_Password");
		// Only when reportingName ends in "_mtd" is a domain list read, and its commas become "~",
		// so a,b turns into a~b before it joins the script arguments.
		String isDomain = reportingName.endsWith("_mtd")?"true":"false";
		if(isDomain.equalsIgnoreCase("true")){
			fetchDomains = getValueForParam("Lookup_Domain");
			fetchDomains=fetchDomains.replace(",", "~");
		}
		tenantName = (String)getValueForParam("Tenant_Name");
		// A missing, blank or "none" tenant becomes "none"; any other value is kept trimmed.
		if(tenantName != null && tenantName.trim().length() > 0 && !tenantName.trim().equalsIgnoreCase("none"))
		{
			tenantName=tenantName.trim();
		}
		else
			tenantName="none";
		
		// Prefix that starts powershell under the configured domain account, with the domain
		// password passed through EgCrypt.oldencrypt. computeMeasures uses it only when domain
		// user, password and name all differ from "none".
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUsr + " " + EgCrypt.oldencrypt(domainPass) + " " + domainNam + " powershell";
		
	}
	
	
	public void computeMeasures(Hashtable arg0)
	{
		String proxyurl="none";
		if (!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none"))
		{
			proxyurl = "http://" + prxyHost + ":" + prxyPort;
			// setting IE proxy
			if(O365Util.isFrstRunIE)
			{
				String ieSettingCmd = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 " + prxyHost + ":" + prxyPort;
				if(EgMainAgent.isPSSignedScriptEnabled){
					ieSettingCmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/UpdateIEProxySettings.ps1 " +prxyHost + ":" + prxyPort;
				}
				String command = "powershell.exe \"" + ieSettingCmd;
				if(!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none"))
					command = runAs + " \"-file " + ieSettingCmd + "\"";
				egUtil.getSyncExecOutputLinesForPSCommand(command);
				// The flag lives on O365Util, not on this test, so the IE proxy script runs only
				// on the first call that reaches here.
				O365Util.isFrstRunIE = false;
			}
		}
		
		// The domain is looked up only while O365_domain is null or empty and is then kept for
		// later calls. An empty result logs and returns, leaving the field empty so the next call
		// tries again.
		if(this.O365_domain == null || this.O365_domain.equals(""))
		{
			this.O365_domain = util.getInitialDomain(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser, proxyPass, prxyHost, prxyPort, tenantName);
			if(this.O365_domain.length() == 0)
			{
				logToErrorFile("ERROR", entity ,"MTMUsersDetails - Please check the o365 credentials");
				return;
			}
		}
		String detailsContent = util.getGraphDetails(o365UsrName,o365Password,domainUsr,domainPass,domainNam,proxyUser,proxyPass,prxyHost,prxyPort,this.O365_domain);
		// A null, blank or "none" Graph result skips collection and goes to the error log at the
		// end.
		if(detailsContent != null && detailsContent.trim().length() > 0 && !detailsContent.trim().equalsIgnoreCase("none"))
		{
			// These are the report dates saved by earlier runs under the two keys, and they are
			// passed to the script as arguments.
			toreadDate_UsersActvty = util.readDatefromDataIniFile(readDataFile_UsersActvty,entity + "_UsersActvty","MTMAPIReport");
			toreadDate_UsersDevUsage = util.readDatefromDataIniFile(readDataFile_UsersDevUsage,entity+ "_UsersDevUsage","MTMAPIReport");
				
			try {
				String PS_FileName = "";
				if(reportingName.endsWith("_mtd")){
					// The _mtd script takes the "~"-joined domain list as an extra argument before
					// the Graph details. In both variants the proxy password is passed through
					// O365Util.O365Encrypt.
					PS_FileName = EgInstallInfo.getInstallDir() + "/lib/MTDUsersDetails.ps1 " + proxyUser + " " + O365Util.O365Encrypt(proxyPass) + " " + proxyurl+" "+ toreadDate_UsersActvty+" "+toreadDate_UsersDevUsage +" "+reportingName+" "+fetchDomains+" "+detailsContent;
					if(EgMainAgent.isPSSignedScriptEnabled){
						PS_FileName = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/MTDUsersDetails.ps1 " + proxyUser + " " + O365Util.O365Encrypt(proxyPass) + " " + proxyurl+" "+ toreadDate_UsersActvty+" "+toreadDate_UsersDevUsage +" "+reportingName+" "+fetchDomains+" "+detailsContent;
					}
				}
				else{
					
					PS_FileName = EgInstallInfo.getInstallDir() + "/lib/MTMUsersDetails.ps1 " + proxyUser + " " + O365Util.O365Encrypt(proxyPass) + " " + proxyurl+" "+ toreadDate_UsersActvty+" "+toreadDate_UsersDevUsage +" "+reportingName+" "+detailsContent;
					if(EgMainAgent.isPSSignedScriptEnabled){
						PS_FileName = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/MTMUsersDetails.ps1 " + proxyUser + " " + O365Util.O365Encrypt(proxyPass) + " " + proxyurl+" "+ toreadDate_UsersActvty+" "+toreadDate_UsersDevUsage +" "+reportingName+" "+detailsContent;
					}
				}
		
				String command = "powershell.exe \"" + PS_FileName;
				// Same run-as rule as for the IE proxy script: all three domain values must differ
				// from "none".
				if((!domainUsr.equalsIgnoreCase("none")) && (!domainPass.equalsIgnoreCase("none")) && (!domainNam.equalsIgnoreCase("none")))
					command = runAs + " \"-file " + PS_FileName +"\"";
				
				ArrayList list = egUtil.getSyncExecOutputLinesForPSCommand(command);
				// Index 0 holds standard output lines and index 1 standard error lines. Error
				// lines are only logged, and parsing still goes on.
				ArrayList outBuf = (ArrayList)list.get(0);
				ArrayList errBuf = (ArrayList)list.get(1);
				if(errBuf != null && errBuf.size() > 0 )
				{
					logToErrorFile("Error:", entity, "" + errBuf.toString());
				}
				if(outBuf == null || outBuf.size() == 0)
				{
					logToErrorFile("INFO:", entity , "No Teams Users Details found");
					return;
				}
				
				String currentData = "";
				for(int i = 0; i < outBuf.size(); i ++)
				{
					String lineData = (String)outBuf.get(i);
					String lineDataType = "";
			
					// Marker lines carry a date after the "#". "No ... Data" markers are only
					// logged, while "ReadDate" markers are written back to the ini file, so the
					// next run passes that date to the script.
					if(lineData.startsWith("thereIs No UsersActvty Data on#"))
					{
						lineDataType = lineData.substring("thereIs No UsersActvty Data on#".length()).trim();
						logToErrorFile("INFO", entity ," No Reports Found for Date >>" + lineDataType);
					}
					else if(lineData.startsWith("ReadDate of UsersActvty Data on#"))
					{
						lineDataType = lineData.substring("ReadDate of UsersActvty Data on#".length()).trim();
						SimpleDateFormat simpleDate =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						System.out.println(simpleDate.format(new Date()) +" INFO MTMUsersDetails Showing Reports of UsersActvty for Date >>" + lineDataType);
						util.writeToFile(readDataFile_UsersActvty,"MTMAPIReport",entity + "_UsersActvty",lineDataType);
					}
					
					else if(lineData.startsWith("thereIs No UsersDevUsage Data on#"))
					{
						lineDataType = lineData.substring("thereIs No UsersDevUsage Data on#".length()).trim();
						logToErrorFile("INFO", entity ," No Reports Found for Date >>" + lineDataType);
					}
					else if(lineData.startsWith("ReadDate of UsersDevUsage Data on#"))
					{
						lineDataType = lineData.substring("ReadDate of UsersDevUsage Data on#".length()).trim();
						SimpleDateFormat simpleDate =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						System.out.println(simpleDate.format(new Date()) +" INFO MTMUsersDetails Showing Reports of UsersDevUsag for Date >>" + lineDataType);
						util.writeToFile(readDataFile_UsersDevUsage,"MTMAPIReport",entity + "_UsersDevUsage",lineDataType);
					}
					else
					{
						if(lineData.trim().startsWith("ActivityDetails~"))
						{
							// The form is ActivityDetails~user~v1~v2..., so index 1 is the key and
							// values start at index 2. ActivityDetails~u1~3~~5 appends 3, 0, 5 to
							// u1's list, with the empty field turned into 0 by isNull.
							String[] lineDataArr = lineData.trim().split("~");
							String ky = lineDataArr[1].trim();
							for(int j =0; j < lineDataArr.length -2; j ++)
							{
								// Values append to whatever list is already there, including one
								// left from an earlier call when freeTest has not run.
								if(hshmap.containsKey(ky))
									((ArrayList)hshmap.get(ky)).add(new Double(isNull(lineDataArr[j +2])));
								else
								{
									ArrayList arlist = new ArrayList();
									arlist.add(new Double(isNull(lineDataArr[j +2])));
									hshmap.put(ky, arlist);
									
								}
							}
						}
						
						if(lineData.trim().startsWith("UsageDetails~"))
						{
							String[] lineDataArr = lineData.trim().split("~");
							String ky = lineDataArr[1].trim();
							boolean flag = true;
							for(int j =0; j < lineDataArr.length -2; j ++)
							{
								// Inserting at j + 6 needs the list to hold at least j + 6 values.
								// After six activity values, usage values a and b land at indexes
								// 6 and 7.
								if(hshmap.containsKey(ky))
									((ArrayList)hshmap.get(ky)).add(j + 6, new Double(isNull(lineDataArr[j +2])));
								else
								{
									ArrayList arlist = new ArrayList();
									// This branch runs at most once per line: after the put, later
									// values of the same line take the branch above.
									if(flag)
									{
										// no activity values for this user: fill the six activity slots with -5
										for(int k = 0; k < 6; k ++)
										{
											arlist.add(k, new Double(-5));
										}
										flag = false;
									}
									arlist.add(j + 6, new Double(isNull(lineDataArr[j +2])));
									hshmap.put(ky, arlist);
								}
							}
						}
						
					}
				}
				Iterator ite = hshmap.keySet().iterator();
				while(ite.hasNext())
				{
					String result = ite.next().toString();
					ArrayList ar = (ArrayList)hshmap.get(result);
					ArrayList arl = new ArrayList();
					// With measureCount 12 and values v0 to v11, arl is v0 to v4, v6 to v11, then
					// v5. With measureCount 11 the same values give v0 to v4 and v6 to v11. Lists
					// shorter than measureCount are reported as they are.
					if(ar.size() >= measureCount)
					{
						// drop the sixth value, or move it to the end when more than 11 measures are reported
						arl.addAll(ar.subList(0, 5));
						arl.addAll(ar.subList(6, ar.size()));
						if(measureCount > 11)
						arl.add(ar.get(5));
						addNewMeasure(result, arl);
					}
					else
					{
						addNewMeasure(result, ar);
					}
				}
				
			} 
			catch (Exception e)
			{
				// Any failure in the script run or the parsing, such as a non-numeric field
				// reaching new Double, is logged here and ends this call. Rows already added stay
				// added.
				e.printStackTrace();
				logToErrorFile("ERROR",entity, "[" + reportingName + "]Error occured " + e);
			}
		}
		else
		{
			logToErrorFile("ERROR", entity ,"MTMUsersDetails - MsGraph details not found for " + this.O365_domain);
		}
	}
	
	/**
	 * Returns "0" for null or blank text and the trimmed text otherwise, so " 4 " becomes "4"
	 * before new Double parses it.
	 */
	public String isNull(String str)
	{
	    if(str == null || str.trim().length() <= 0)
	    {
	      str = "0";
	    }        
	    return str.trim();
	}
	
	public void freeTest()
	{
		// Dropping the map clears every per-user list, so the next computeMeasures starts empty
		// instead of appending to earlier values.
		hshmap = new HashMap();
	}

}
