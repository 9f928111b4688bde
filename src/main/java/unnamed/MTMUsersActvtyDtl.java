/*
 * Reports per-user activity details by running a PowerShell script that reads report data from a
 * stored date and returns one measure row per named entry. Before that, each computeMeasures call
 * may push proxy settings through a separate script, guarded by the static O365Util.isFrstRunIE
 * flag so the update happens once for all code sharing that flag. The call then checks graph
 * details, reads the last processed date from an ini file, runs the report script, and splits its
 * output into metadata lines and measure lines. A metadata line can carry a new date, which is
 * written back to the same ini file so the next run continues from that date.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class MTMUsersActvtyDtl extends GenericTest {
	
	O365Util util = O365Util.getInstance();
	EgUtilities egUtil = EgUtilities.createInstance();
	String O365_domain = "";
    String O365_user = "";
    String O365_pwd = "";	
    String proxyUsr = "";
	String proxyPass = "";
	String domainUser = "";	
	String domainPwd = "";
	String domainName = "";	
	String proxyHst = "";
	String proxyPrt = "";	
	String runAs;	
	/**
	 * The path depends on reportingName, so each reporting name keeps its own date, which is read
	 * and written back under the section "MTMAPIReport".
	 */
	String readDataFile =EgInstallInfo.getInstallDir()+"/agent/MTM/"+reportingName+"/MTMDataFile.ini";
	String tenantName="none";
	
	public MTMUsersActvtyDtl(String[] arg) {
        super(arg);        
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        // Starts as "none", which the empty-domain check in computeMeasures treats as already set.
        O365_domain="none";
        O365_user = getValueForParam("O365_User_Name");
        O365_pwd = getValueForParam("O365_Password");
        String tempstr = getValueForParam("Proxy_User_Name");
		if(tempstr!=null && tempstr.trim().length()>0) {
			proxyUsr = tempstr;
		}
		tempstr = getValueForParam("Proxy_Password");
		if(tempstr!=null && tempstr.trim().length()>0) {
			proxyPass = tempstr;
		}
		tempstr = getValueForParam("Domain_User_Name");
		if(tempstr!=null && tempstr.trim().length()>0) {
			domainUser = tempstr;
		}
		tempstr = getValueForParam("Domain_Password");
		if(tempstr!=null && tempstr.trim().length()>0) {
			domainPwd = tempstr;
		}
		tempstr = getValueForParam("Domain_Name");
		if(tempstr!=null && tempstr.trim().length()>0) {
			domainName = tempstr;
		}
		tempstr = getValueForParam("Proxy_Host");
		if(tempstr!=null && tempstr.trim().length()>0) {
			proxyHst = tempstr;
		}			
		tempstr = getValueForParam("Proxy_Port");
		if(tempstr!=null && tempstr.trim().length()>0) {
			proxyPrt = tempstr;
		}
		tenantName = this.getValueForParam("Tenant_Name");
        if(tenantName==null || tenantName.trim().length()<=0 || tenantName.trim().equalsIgnoreCase("none")) {
        	tenantName = "none";
        }else {
        	tenantName = tenantName.trim();
        }
        // As in the team inventory test, this prefix is used only when no domain credential equals
        // "none", and the password is encoded with EgCrypt.oldencrypt first.
        runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUser+" "+EgCrypt.oldencrypt(domainPwd)+" "+domainName+" powershell";
    }
	
	public void computeMeasures(Hashtable testParams) {
		
		try{							
			String command="";String proxyurl = "none";
			// The proxy settings script runs only when host and port both differ from "none" and
			// the shared first-run flag is still set.
			if(!this.proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none")){
				proxyurl = "http://"+proxyHst+":"+proxyPrt;				
				if(O365Util.isFrstRunIE){
					command=EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1 "+this.proxyHst+":"+this.proxyPrt;
					if (EgMainAgent.isPSSignedScriptEnabled) {
						command=EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/UpdateIEProxySettings.ps1 "+this.proxyHst+":"+this.proxyPrt;				
					}
					String ieCommand="powershell.exe \""+command;
					if(!domainUser.equalsIgnoreCase("none")&& !domainPwd.equalsIgnoreCase("none")&&!domainName.equalsIgnoreCase("none"))
						ieCommand=runAs +" \"-file "+command+"\"";					
					egUtil.getSyncExecOutputLinesForPSCommand(ieCommand);
					// The flag is cleared after one attempt, whatever the script returned, so
					// later runs that read the flag skip the update.
					O365Util.isFrstRunIE = false;
				}
								
			}	
			if(O365_domain== null || O365_domain.equals("") ){			
					O365_domain =util. getInitialDomain(O365_user, O365_pwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt,tenantName);				
				if(O365_domain.length()!=0) {		
				}else{
					logToErrorFile("ERROR", entity, "MTMUsersActvtyDtl test - Please check the O365 credentials");				
					return;
				}
			}				
			
			String graphDetails = util.getGraphDetails(O365_user, O365_pwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt,O365_domain);
			if(graphDetails==null || graphDetails.trim().length()<=0 || graphDetails.trim().equalsIgnoreCase("none")) {
				logToErrorFile("ERROR", entity, "MTMUsersActvtyDtl test - MsGraph details not found for "+O365_domain);
				return;
			}
			
		// The stored date tells the script which report date to start from and is passed as its
		// third argument.
		String readerDate = util.readDatefromDataIniFile(readDataFile, entity, "MTMAPIReport");
		
		command = EgInstallInfo.getInstallDir()+"\\lib\\MTMUsersActvtyDtl.ps1\" "+this.proxyUsr+" "+O365Util.O365Encrypt(this.proxyPass)+" "+readerDate+" "+this.proxyHst+":"+this.proxyPrt+" "+ reportingName+" "+ graphDetails;
		if (EgMainAgent.isPSSignedScriptEnabled) {
			command = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/MTMUsersActvtyDtl.ps1\" "+this.proxyUsr+" "+O365Util.O365Encrypt(this.proxyPass)+" "+readerDate+" "+this.proxyHst+":"+this.proxyPrt+" "+ reportingName+" "+ graphDetails;				
		}
		// The same choice as above applies: powershell.exe by default, or the run-as prefix with
		// -file when no domain value equals "none".
		String psCommand ="powershell.exe "+"\""+ command;
		if(!domainUser.equalsIgnoreCase("none")&& !domainPwd.equalsIgnoreCase("none")&&!domainName.equalsIgnoreCase("none"))
			psCommand=runAs +" \"-file "+command+"\"";
		ArrayList userActDetails =  egUtil.getSyncExecOutputLinesForPSCommand(psCommand);
		// Index 1 holds error lines, which are only printed, while processing continues with the
		// standard output at index 0.
		ArrayList errorDatas = (ArrayList)userActDetails.get(1) ; 
		if(errorDatas!=null && errorDatas.size() >0){
			System.err.println("[MTMUsersActvtyDtl]: Error occured in User activity user details test "+errorDatas);				
		}
				
		ArrayList measuresData = (ArrayList)userActDetails.get(0);
		
		if( measuresData == null || measuresData.size()==0 ) {
			System.err.println("[MTMUsersActvtyDtl]: No User activity details information found");
			return;
		}
		
		// script output: metadata lines, then measure lines between the start/end markers
		List meatada = measuresData.subList(0,measuresData.indexOf("#MeasuresStart#"));
		// If a marker is missing, indexOf returns -1 and subList throws, which sends the run to
		// the catch block; e.g. [m1, #MeasuresStart#, u1#1#2#3#4#5, #MeasuresEnd#] gives metadata
		// [m1] and one measure line.
		List meas = measuresData.subList(measuresData.indexOf("#MeasuresStart#")+1, measuresData.indexOf("#MeasuresEnd#"));
		String Scriptdate = "";
		for(int i=0;i<meatada.size();i++){
			String meta = (String) meatada.get(i);
				// A no-data line is only logged as INFO and leaves the stored date unchanged.
				if(meta.startsWith("thereIs No Data on#")){
					String date = meta.substring("thereIs No Data on#".length()).trim();
					logToErrorFile("INFO", entity," No Reports Found for Date >>"+date);
				}else if(meta.startsWith("ReadDate for the Date#")){
					// The date is stored as given, with no parsing, and becomes the start date for
					// the next run.
					String date = meta.substring("ReadDate for the Date#".length()).trim();
					SimpleDateFormat OutputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					System.out.println(OutputDateFormat.format(new Date())+" INFO MTMUsersActvtyDtl Showing Reports for Date >>"+date);
					util.writeToFile(readDataFile,"MTMAPIReport",entity, date);
				}
		}
		if(!meas.isEmpty() && meas.size()>0){
			
			for(int j=0;j<meas.size();j++){
				String measureData = (String) meas.get(j);
				// Lines without "#" are skipped, and a kept line needs at least six fields, a row
				// name and five numbers, e.g. "user1#4#0#2#1#3"; fewer or non-numeric fields throw
				// after the earlier rows were already added.
				if(measureData.contains("#")){
					String[] measure_Data = measureData.split("#");
					ArrayList measureList = new ArrayList();				
					measureList.add(new Double(measure_Data[1].trim()));
					measureList.add(new Double(measure_Data[2].trim()));
					measureList.add(new Double(measure_Data[3].trim()));
					measureList.add(new Double(measure_Data[4].trim()));
					measureList.add(new Double(measure_Data[5].trim()));
					addNewMeasure(measure_Data[0],measureList);
				}
			}
		}
		}catch(Exception ee){
			ee.printStackTrace();
			System.err.println("MTMUsersActvtyDtl Test : "+ee.getMessage());
			logToErrorFile("ERROR", entity, "["+reportingName+"]Error occured "+ee);
		}
	}
	
	/**
	 * Runs one cycle with null arguments and null test parameters, and computeMeasures never reads
	 * testParams.
	 */
	public static void main(String[] args) {
		MTMUsersActvtyDtl obj = new MTMUsersActvtyDtl(null);
		obj.computeMeasures(null);
	}
}
