/*
 * Runs a PowerShell script that gathers site usage figures and turns its output into eleven
 * measures plus six detail lists. The constructor reads credential, proxy, storage-limit, top-N
 * and tenant parameters and prepares a run-as command prefix. Each computeMeasures call may push
 * proxy settings once per process, then resolves and caches the domain and fetches graph details,
 * plus app details when a tenant is set. It then builds and runs the script command with the date
 * last stored in a data file. Output lines are joined into records and dispatched by prefix, and
 * the date the script reports is written back for the next run.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class SPOSitUsageSumTest extends GenericTest {
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	String O365_domain = "";
	/**
	 * The constructor normalises this: a blank value or any casing of "none" becomes "none", which
	 * later turns off the app-details lookup.
	 */
	String tenantName = "none";
	/**
	 * Field initializers run after super(args) returns, so this path uses whatever reportingName
	 * the superclass constructor set.
	 */
	String readDataFile = EgInstallInfo.getInstallDir() + "/agent/SPO/"+ reportingName +"/O365DataFile.ini";
	String  o365UsrName = "", o365Password = "", prxyHost = "", prxyPort = "",proxyUser = "", proxyPass = "";
	String storageLimit = "", toreadDate = "",domainUsr = "", domainPass = "", domainNam = "", runAs = "",rptTopNDD = "";
	
	/**
	 * Each list receives the text after the first '#' of its matching output line; the lists grow
	 * across calls until freeTest replaces them.
	 */
	ArrayList activeSites_DD = new ArrayList();
	ArrayList totalFiles_DD = new ArrayList();
	ArrayList  activeFiles_DD = new ArrayList();
	ArrayList  pageViews_DD = new ArrayList();
	ArrayList  visitedPages_DD = new ArrayList();
	ArrayList consumeStrg_DD = new ArrayList();

	public SPOSitUsageSumTest(String [] args){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		O365_domain = "";
		o365UsrName = getValueForParam("O365_User_Name");
		o365Password = getValueForParam("O365_Password");
		domainUsr = getValueForParam("Domain_User_Name");
		domainPass = getValueForParam("Domain_Password");
		domainNam = getValueForParam("Domain_Name");
		prxyHost = getValueForParam("Proxy_Host");
		prxyPort = getValueForParam("Proxy_Port");
		proxyUser = getValueForParam("Proxy_User_Name");
		proxyPass = getValueForParam("Proxy_Password");
		storageLimit = getValueForParam("Storage_percentage_Limit");
		rptTopNDD = getValueForParam("Report_Top_N_DD");
	    if((rptTopNDD == null) || (rptTopNDD.trim().isEmpty())){
	    	rptTopNDD = "10";
	    }
		tenantName = getValueForParam("Tenant_Name");
		if((tenantName == null) || (tenantName.trim().length() == 0) || 
				 (tenantName.trim().equalsIgnoreCase("none"))){
			 tenantName = "none";
		}else{
			tenantName = tenantName.trim();
		}
		// The domain password goes through EgCrypt.oldencrypt before it is placed on the command
		// line. This prefix is used only when domain user, password and name are all other than
		// "none".
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe " + domainUsr + " " + EgCrypt.oldencrypt(domainPass) + " " + domainNam;
		runAs =  runAs + " powershell";
		 
	}	
	
	@Override
	public void computeMeasures(Hashtable props){
		String prxyUrl = "none";
		// A proxy is used only when both host and port are other than "none"; otherwise prxyUrl
		// stays "none" and is still passed to the script.
		if(((!prxyHost.equalsIgnoreCase("none")) && (!prxyPort.equalsIgnoreCase("none")))){
			prxyUrl = "http://" + prxyHost + ":" + prxyPort;
			// isFrstRunIE is static, so the proxy-update script runs at most once per process
			// across all instances, and only in a run where a proxy is configured.
			if(O365Util.isFrstRunIE){
				String id_proxyPS_cmd = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 "+ prxyHost +":"+ prxyPort;
	   			String run_psCmd = "powershell.exe \"" + id_proxyPS_cmd;
	   			if((!domainUsr.equalsIgnoreCase("none")) && (!domainPass.equalsIgnoreCase("none")) && (!domainNam.equalsIgnoreCase("none"))){
	   				run_psCmd = runAs+" \"-file "+ id_proxyPS_cmd + "\"";
	   			}
	   			egUtil.getSyncExecOutputLinesForPSCommand(run_psCmd);
	   			O365Util.isFrstRunIE = false;
			}
		}
			
		// The domain is resolved on the first call and cached in the field. An empty result aborts
		// this run, and the next call tries again.
		if((O365_domain == null) || (O365_domain.equals(""))){
			O365_domain = util.getInitialDomain(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser, proxyPass, prxyHost, prxyPort, tenantName);
			if (O365_domain.length() == 0){
				logToErrorFile("ERROR",entity,"SPOSitUsageSumTest - Please check the o365 credentials");
				return;
			}
		}
		String graphDetails = util.getGraphDetails(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser, proxyPass, prxyHost, prxyPort, O365_domain);
		
		if((graphDetails != null) && (graphDetails.trim().length() > 0) && 
				 (!graphDetails.trim().equalsIgnoreCase("none"))){
			String appDetails = "none";
			// App details are fetched only for a named tenant, and a missing result aborts the
			// run; without a tenant, the literal "none" is passed to the script.
			if(!tenantName.equalsIgnoreCase("none")){
				appDetails = util.getAppDetails(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser, proxyPass, prxyHost, prxyPort, tenantName);
				if((appDetails == null) || (appDetails.trim().length() <= 0) || 
						 (appDetails.trim().equalsIgnoreCase("none"))){
					logToErrorFile("ERROR",entity,"SPOSitUsageSumTest - App details not found for " + tenantName);
					return;
				}
			}
			// The date stored by the previous run is passed to the script, which reports the date
			// to store next.
			toreadDate = util.readDatefromDataIniFile(readDataFile,entity,"O365APIReport");
			try { 
					// The script relies on argument order: user, encrypted password, storage
					// limit, proxy user, encrypted proxy password, proxy URL, date, reporting name
					// and top N. Graph and app details are appended below.
					String spo_PS_cmd = EgInstallInfo.getInstallDir()+"/lib/SPOSiteUsageSum.ps1 "+o365UsrName+" " + O365Util.O365Encrypt(o365Password) + " " + storageLimit + " "+ proxyUser + " " + O365Util.O365Encrypt(proxyPass) + " " + prxyUrl + " "+ toreadDate + " "+ reportingName + " "+ rptTopNDD;
					// Signed-script mode only swaps in the script path under PSSignedScripts; the
					// arguments stay the same.
					if(EgMainAgent.isPSSignedScriptEnabled){
						spo_PS_cmd = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/SPOSiteUsageSum.ps1 "+o365UsrName+" " + O365Util.O365Encrypt(o365Password) + " " + storageLimit + " "+ proxyUser + " " + O365Util.O365Encrypt(proxyPass) + " " + prxyUrl + " "+ toreadDate + " "+ reportingName + " "+ rptTopNDD;
					}
					spo_PS_cmd += " " + graphDetails + " " + appDetails;	
		   			String run_psCmd = "powershell.exe \"" + spo_PS_cmd;
		   			if((!domainUsr.equalsIgnoreCase("none")) && (!domainPass.equalsIgnoreCase("none")) && (!domainNam.equalsIgnoreCase("none"))){
		   				run_psCmd = runAs+" \"-file "+spo_PS_cmd + "\"";;
		   			}
		   			ArrayList actualResults = egUtil.getSyncExecOutputLinesForPSCommand(run_psCmd);
		   		
		   			String activeSites = "";
		   			String FileCnt = "";
		   			String ActFile = "";
		   			String PagView = "";
		   			String VisitPag = "";
		   			String CnsumStrg = "";
		   			String activeUsers = "";
		   			String inctiveSers = "";
		   			String respons = "";
			   		String rquests = "";
		   			String storageUsd = "";
		   			String storageQuota = "";
		   		
					// The result is expected to hold two lists, standard output then error output.
					// Any other shape skips parsing and leaves every value empty, so the
					// parseDouble below throws and the catch logs the error.
					if(actualResults != null && actualResults.size() == 2){
						ArrayList errResult = (ArrayList)actualResults.get(1);
				  		if(errResult != null && errResult.size() > 0){
				  			 logToErrorFile("Error:",entity,errResult.toString());
				  		}
				  		ArrayList results = (ArrayList)actualResults.get(0);
				  		// No output lines means no measures for this run.
				  		if((results == null) || (!(results.size() > 0))){
				  			return;
				  		}
				  		results = getInSingleLine(results);
				  		for(int p=0;p<results.size();p++){
				  			String linetmp = ((String)results.get(p)).toString().trim();
				  			String[] s1=linetmp.split("#");
				  			// s1 is split on '#'; the date line saves its second field to the data
				  			// file and updates toreadDate.
				  			if(linetmp.startsWith("ReadedDate for the Date#")){
				  				util.writeToFile(readDataFile,"O365APIReport",entity,s1[1].trim());
				  				toreadDate = s1[1].trim();
				  			}
				  			else if(linetmp.startsWith("LastActData")){
				  				activeSites_DD.add(s1[1].trim());
				  			}
				  			else if(linetmp.startsWith("FileCnt")){
				  				totalFiles_DD.add(s1[1].trim());
				  			}
				  			else if(linetmp.startsWith("ActFile")){
				  				activeFiles_DD.add(s1[1].trim());
				  			}
				  			else if(linetmp.startsWith("PagView")){
				  				pageViews_DD.add(s1[1].trim());
				  			}
				  			else if(linetmp.startsWith("VisitPag")){
				  				visitedPages_DD.add(s1[1].trim());
				  			}
				  			else if(linetmp.startsWith("CnsumStrg")){
				  				consumeStrg_DD.add(s1[1].trim());
				  			}
				  			else if(linetmp.startsWith("SiteUse")){
				  				// SiteUse records split on '~' into at least twelve fields, and
				  				// indices 1 to 11 are read, with a blank field becoming "0.0". A
				  				// record with fewer fields throws ArrayIndexOutOfBoundsException,
				  				// which the catch below handles.
				  				s1=linetmp.split("~");
				  				activeSites= s1[1].trim() != null && s1[1].trim().length() > 0 ? s1[1].trim() : "0.0" ;
				  				FileCnt= s1[2].trim() != null && s1[2].trim().length() > 0 ? s1[2].trim() : "0.0";
				  				ActFile= s1[3].trim() != null && s1[3].trim().length() > 0 ? s1[3].trim() : "0.0";
				  				PagView= s1[4].trim() != null && s1[4].trim().length() > 0 ? s1[4].trim() : "0.0";
				  				VisitPag= s1[5].trim() != null && s1[5].trim().length() > 0 ? s1[5].trim() : "0.0";
				  				CnsumStrg= s1[6].trim() != null && s1[6].trim().length() > 0 ? s1[6].trim() : "0.0";
								activeUsers = s1[7].trim() != null && s1[7].trim().length() > 0 ? s1[7].trim() : "0.0";
								inctiveSers = s1[8].trim() != null && s1[8].trim().length() > 0 ? s1[8].trim() : "0.0";
								storageUsd = s1[9].trim() != null && s1[9].trim().length() > 0 ? s1[9].trim() : "0.0";
								respons = s1[10].trim() != null && s1[10].trim().length() > 0 ? s1[10].trim() : "0.0";
						   		rquests = s1[11].trim() != null && s1[11].trim().length() > 0 ? s1[11].trim() : "0.0";
				  			}
				  			else if(linetmp.startsWith("StorageQuotaMeasure")){
				  				s1=linetmp.split("~");
				  				storageQuota = s1[1].trim();
				  			}
				  		}
				  	}
					// The percentage is used storage over quota, rounded to two places, and stays
					// 0.0 for a zero quota; for example, 250 used of 1000 gives 25.0. If no
					// StorageQuotaMeasure line arrived, the quota is still empty, parseDouble
					// throws, and no measures are added.
					double percentage = 0.0;
					if(Double.parseDouble(storageQuota) != 0.0)
						percentage = roundTo(((Double.parseDouble(storageUsd)/Double.parseDouble(storageQuota))*100),2);
					// The eleven measures go in fixed order: active sites, files, active files,
					// page views, visited pages, consumed storage, active users, inactive users,
					// storage used, quota and percentage.
					ArrayList dblArray = new ArrayList();
					dblArray.add(new Double(activeSites));
					dblArray.add(new Double(FileCnt));
					dblArray.add(new Double(ActFile));
					dblArray.add(new Double(PagView));
					dblArray.add(new Double(VisitPag));
					dblArray.add(new Double(CnsumStrg));
					dblArray.add(new Double(activeUsers));
					dblArray.add(new Double(inctiveSers));
					dblArray.add(new Double(storageUsd));
					dblArray.add(new Double(storageQuota));
					dblArray.add(percentage);
					addNewMeasure(dblArray);
				
			} catch (Exception e) {
				 e.printStackTrace();
				 logToErrorFile("ERROR",entity,"Error Occured in SPOSitUsageSumTest");
			}
		}else{
			logToErrorFile("ERROR",entity,"SPOSitUsageSumTest - MsGraph details not found for " + O365_domain);
		}
	}

	 // joins output lines until a line ending in "!>" closes the record
	 private ArrayList<String> getInSingleLine(ArrayList<String> tmpArr){
	  	// Lines are concatenated with no separator; for example, ["SiteUse~1~2", "~3!>"] becomes
	  	// "SiteUse~1~2~3". The inner loop advances p itself, so the outer loop resumes after the
	  	// closing line, and the last line must end with "!>" for the read-ahead to stay in range.
	  	// Every "!>" in the joined text is removed, not only the trailing one.
	  	ArrayList<String> inSingleLine = new ArrayList<String>();
	  	String line = "";
	  	for(int p=0;p<tmpArr.size();p++){
	  		String tmpLn=tmpArr.get(p).toString();
	  		while(true){
	  			line += tmpLn;
	  			if(tmpLn.endsWith("!>")){
	  				line = line.replace("!>","").trim();
	   			inSingleLine.add(line);
	   			line="";
	   			break;
	   		}
	   		p++;
	   		tmpLn=tmpArr.get(p).toString();
	  	   }
	    }
	    return inSingleLine;
	 }
	  
	  /**
	   * Scales by 10^precision, rounds with Math.round and scales back. For example, 33.3333 with
	   * precision 2 becomes 3333.33, rounds to 3333, and is returned as 33.33. A negative
	   * precision throws IllegalArgumentException.
	   */
	  public double roundTo(double value, int precision){
		    if (precision < 0)
		      throw new IllegalArgumentException();
		    
		    long factor = (long) Math.pow(10, precision);
		    value = value * factor;
		    long tmp = Math.round(value);
		    return (double) tmp / factor;
	  }
	  
	  @Override
	 public void freeTest(){
		  // Replaces the detail lists so the next run starts empty; the cached domain and the
		  // stored date are kept.
		  activeSites_DD = new ArrayList();
		  totalFiles_DD = new ArrayList();
		  activeFiles_DD = new ArrayList();
		  pageViews_DD = new ArrayList();
		  visitedPages_DD = new ArrayList();
		  consumeStrg_DD = new ArrayList();
	}
}
