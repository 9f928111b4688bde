/*
 * Gathers per-service active and inactive user counts by running a PowerShell script, and reports
 * each service as one measure holding those two numbers. The constructor reads credential, proxy,
 * domain and tenant parameters and builds a runAs command prefix. computeMeasures may first apply
 * proxy settings, then resolves and caches the domain and fetches Graph details. It then runs the
 * script with the last stored report date, writes any new date back to the data file, and pairs
 * each "Inactive" services line with its active counterpart before emitting measures.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class O365UsrStusBySrvTest extends GenericTest {

	EgUtilities egUtil =EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	/**
	 * Stays empty until the first successful lookup in computeMeasures; later calls reuse the
	 * cached value.
	 */
	String O365_domain = "";
	String tenantName = "none";
	/**
	 * Field initializers run after the superclass constructor, so this uses the reportingName the
	 * base class holds at that point; the file keeps the last report date under section
	 * O365APIReport.
	 */
	String readDataFile = EgInstallInfo.getInstallDir() + "/agent/O365/" + reportingName + "/O365DataFile.ini";
	String O365_user = "";
	String password = "";
	String proxyUsr = "";
	String proxyPass = "";
	String domainUser = "";
	String domainPwd = "";
	String domainName = "";
	String proxyHst = "";
	String proxyPrt = "";
	String runAs;
	/**
	 * Rebuilt on every computeMeasures call; maps a service name to a two-element list of active
	 * count, then inactive count.
	 */
	Hashtable allServicestable;

	public O365UsrStusBySrvTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		O365_domain = "";
		// User and password are kept as returned, while the optional values below only replace
		// their empty defaults when non-blank.
		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");
		String tmpStr = getValueForParam("Proxy_User_Name");
		if ((tmpStr != null) && tmpStr.trim().length() > 0) {
			proxyUsr = tmpStr;
		}
		tmpStr = getValueForParam("Proxy_Password");
		if ((tmpStr != null) && tmpStr.trim().length() > 0) {
			proxyPass = tmpStr;
		}
		tmpStr = getValueForParam("Domain_User_Name");
		if ((tmpStr != null) && tmpStr.trim().length() > 0) {
			domainUser = tmpStr;
		}
		tmpStr = getValueForParam("Domain_Password");
		if ((tmpStr != null) && tmpStr.trim().length() > 0) {
			domainPwd = tmpStr;
		}
		tmpStr = getValueForParam("Domain_Name");
		if ((tmpStr != null) && tmpStr.trim().length() > 0) {
			domainName = tmpStr;
		}
		tmpStr = getValueForParam("Proxy_Host");
		if ((tmpStr != null) && tmpStr.trim().length() > 0) {
			proxyHst = tmpStr;
		}
		tmpStr = getValueForParam("Proxy_Port");
		if ((tmpStr != null) && tmpStr.trim().length() > 0) {
			proxyPrt = tmpStr;
		}
		tenantName = getValueForParam("Tenant_Name");
		// For example " abc " becomes "abc", while null, blank or "NONE" all become "none".
		if(tenantName!=null && tenantName.trim().length()>0 && !tenantName.trim().equalsIgnoreCase("none")){
			tenantName=tenantName.trim();
		}else{
			tenantName="none";
		}

		// When domain credentials apply, the script call is appended to this prefix as -file so
		// PowerShell runs under that account.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd)
				+ " " + domainName + " powershell";

		
	}

	@Override
	public void computeMeasures(Hashtable allEntityParams) {
        // A fresh table each run keeps services from an earlier poll from being reported again.
        allServicestable =new Hashtable();
		try{
		 // The proxy script runs only while the shared static flag O365Util.isFrstRunIE is set,
		 // and clearing it afterwards stops repeats on later calls.
		 if( !proxyHst.equalsIgnoreCase("none") &&  !proxyPrt.equalsIgnoreCase("none") && O365Util.isFrstRunIE){
			 String proxyFile=EgInstallInfo.getInstallDir() +"/lib/UpdateIEProxySettings.ps1 "+proxyHst+":"+proxyPrt;
	    		String runProxy = "powershell.exe \""+proxyFile;		
	    		if(!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none"))
	    			runProxy = runAs +" \"-file " + proxyFile + "\"" ;
	    		egUtil.getSyncExecOutputLinesForPSCommand(runProxy);
	    		O365Util.isFrstRunIE=false;
			}
		    
		    // An empty lookup result logs and returns without measures, leaving the field empty so
		    // the next call retries.
		    if(O365_domain == null || O365_domain.equals("")){
		    	O365_domain = util.getInitialDomain(O365_user, password, domainUser,
				   domainPwd, domainName, proxyUsr,proxyPass, proxyHst, proxyPrt,tenantName);
		    	
		    	if(O365_domain.length()==0){
		    		logToErrorFile("ERROR",entity, "O365UsrStusBySrvTest - Please check the o365 credentials");
					return;
		    	}
		    }
		    String msGraphAPI=util.getGraphDetails(O365_user, password, domainUser,
					   domainPwd, domainName, proxyUsr,proxyPass, proxyHst, proxyPrt,O365_domain);
			// Null, blank or "none" Graph details end the run with no measures.
			if (msGraphAPI == null || (msGraphAPI.trim().length() <= 0 ) || msGraphAPI.trim().equalsIgnoreCase("none")) {
				logToErrorFile("ERROR",entity, "O365UsrStusBySrvTest - MsGraph details not found for "+O365_domain);
				return;
			} 
		  
		    
		 String readDate=util.readDatefromDataIniFile(readDataFile,entity,"O365APIReport");
			 
		    // script argument: readDate#proxyHost:proxyPort#reportingName
		    String finalScript=EgInstallInfo.getInstallDir() +"\\lib\\O365UsrStusBySrv.ps1 "+O365_user+" "+O365Util.O365Encrypt(password)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+readDate+"#"+proxyHst+":"+proxyPrt+"#"+reportingName+" "+msGraphAPI;
    		// Signed-script mode swaps in the copy under bin/PSSignedScripts while passing the
    		// same arguments.
    		if(EgMainAgent.isPSSignedScriptEnabled){
				finalScript=EgInstallInfo.getInstallDir() +"/bin/PSSignedScripts/lib/O365UsrStusBySrv.ps1 "+O365_user+" "+O365Util.O365Encrypt(password)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+readDate+"#"+proxyHst+":"+proxyPrt+"#"+reportingName+" "+msGraphAPI;
			}
    		String runScript = "powershell.exe \""+finalScript;
    		if(!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none"))
    			runScript = runAs +" \"-file " + finalScript + "\"" ;
    		
                	ArrayList list = egUtil.getSyncExecOutputLinesForPSCommand(runScript);

                	// The helper must return exactly two lists, output lines at index 0 and error
                	// lines at index 1; any other shape returns silently.
                	if (list == null || list.size() != 2) {
                        return;
                    }
                    ArrayList errorlist = (ArrayList) list.get(1);
                    if (errorlist != null && errorlist.size() > 0) {
                        logToErrorFile("INFO", entity, " Error occured in powershell script" + errorlist);
                    }

                    list = (ArrayList) list.get(0);
                    if(list==null || list.size()==0){
                    	logToErrorFile("INFO", entity, " No users by servies  details found");
                    }
                    
                    String key = "";
					String activeKeyVal = "";
					String InactiveKeyVal = "";


					double ActiveVal = -5.0;
					double InActiveVal = -5.0;
					String Val = "";
					String servicename[] = {""};

                    for (Iterator iter = list.iterator(); iter.hasNext();) {
						String object = (String) iter.next();

						// Persisting this date makes it the readDate passed to the script on the
						// next run.
						if (object.startsWith("ReadedDate for the Date#")) {
							key = "ReadedDate for the Date#";
							Val = object.substring(key.length()).trim();
							logToErrorFile("INFO", entity, "Showing Reports On the >>" + Val);
							util.writeToFile(readDataFile, "O365APIReport", entity, Val);
						} else if (object.startsWith("thereIs No Data on#")) {
							key = "thereIs No Data on#";
							Val = object.substring(key.length()).trim();
							logToErrorFile("INFO", entity, " No Reports Found On the >>" + Val);
						}
						else if (object.startsWith("services#")) {
							key = "services#";
							Val = object.substring(key.length()).trim();

							if(Val.contains("Inactive")){
                               String activeKeyarr []=Val.split("~");
                               String inactiveKey="";
                               String activeKey="";
                              // Only a line whose part before "~" contains "Inactive" starts a
                              // pairing; active lines are consumed solely by the inner scan.
                              if(activeKeyarr[0].contains("Inactive")){
                              	inactiveKey=activeKeyarr[0].replace("Inactive","").trim();

                               	// Resetting here keeps counts from the previous service from
                               	// leaking into this one.
                               	InActiveVal=-5.0;
                               	ActiveVal=-5.0;

                               // find the matching active entry for this service
                               for (Iterator iterator = list.iterator(); iterator.hasNext();) {

                               	   object = (String) iterator.next();

                               		if (object.startsWith("services#")) {
                               			key = "services#";
                               			Val = object.substring(key.length()).trim();

                               			if (!Val.contains("Inactive")) {

                               				// Matching is by prefix, so the first non-inactive
                               				// line starting with inactiveKey wins.
                               				if (Val.startsWith(inactiveKey)) {
                               					activeKey=Val;
                               					String activeValarr[] = activeKey.split("~");
                               					// A parse failure prints the trace and keeps
                               					// scanning, so the -5.0 defaults remain unless a
                               					// later matching line parses.
                               					try {
                               						if (activeValarr.length == 2) {
                               							ActiveVal = new Double(Double.parseDouble(activeValarr[1]));
                               						}

                               						// The inactive count is parsed only after an active
                               						// match is found; with no match both values stay
                               						// -5.0.
                               						if (activeKeyarr.length == 2) {
                               							InActiveVal = new Double(Double.parseDouble(activeKeyarr[1]));
                               						}

                               					} catch (Exception e) {
                               						e.printStackTrace();
                               						continue;
                               					}
                               					break;
                               				}
                               			}
                               	    }
                               	}

                              // Order matters: active first, then inactive, as addNewMeasure
                              // receives the list.
                              ArrayList finaltabularlist = new ArrayList();
                              finaltabularlist.add(new Double(ActiveVal));
                              finaltabularlist.add(new Double(InActiveVal));

                              // A repeated service name overwrites the earlier pair.
                              allServicestable.put(inactiveKey,finaltabularlist);
                              }

							}

						}

       }
		// Measures are emitted in Hashtable iteration order, not script output order.
		for (Iterator iterator = allServicestable.entrySet().iterator(); iterator.hasNext();) {
			
			Map.Entry entry = (Map.Entry) iterator.next();
			addNewMeasure((String)entry.getKey(),(ArrayList) entry.getValue());
		}
		

	} catch (Exception e) {
		// Any exception is printed and logged; measures already added before it are not removed.
		e.printStackTrace();
		logToErrorFile("ERROR", entity, "Error Occured O365UsrStusBySrvTest" + e);
	}

}
}
